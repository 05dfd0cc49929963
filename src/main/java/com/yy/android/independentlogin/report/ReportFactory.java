/*
 * Stores and reads two kinds of login reports that wait for upload, through one ReportDbHelper:
 * FailReport rows keyed by trans id, and SuccessReport rows keyed by their combined interface,
 * version and network value. init must run first, because helper is null until then. The save
 * methods look up the key and then insert or update, so each key keeps a single row. Numbers are
 * written as text and parsed back by longNumber. All public methods are synchronized on the enum
 * instance, so saveReportItem can call getReportItem while it holds the same lock.
 */
package com.yy.android.independentlogin.report;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The login reports waiting for upload, kept in the report database (ReportDbHelper): failed calls by
 * trans id, and the timing of successful calls by interface, app version and network type.
 */
public enum ReportFactory {
    INSTANCE;

    private ReportDbHelper helper;

    /**
     * A repeated init closes the previous database before it makes a new helper.
     */
    public synchronized void init(Context context) {
        if (helper != null) {
            helper.closeDatabase();
        }
        helper = new ReportDbHelper(context);
    }

    /**
     * Empties both the fail table and the success table.
     */
    public synchronized void clearAll() {
        clearReports();
        clearReportItems();
    }

    public synchronized List<FailReport> getReports() {
        List<FailReport> reports = new ArrayList<FailReport>();
        // The cursor is closed in finally, so an exception while a row is read does not leave it
        // open.
        Cursor cursor = helper.queryAllFailReports();
        try {
            while (cursor.moveToNext()) {
                reports.add(readReport(cursor));
            }
        } finally {
            cursor.close();
        }
        return reports;
    }

    public synchronized void clearReports() {
        helper.clearFailReports();
    }

    public synchronized void saveReport(FailReport r) {
        // Only whether a row exists is needed, so the cursor is closed before the write instead of
        // being held during it.
        Cursor cursor = helper.queryFailReport(r.getTransId());
        boolean exists;
        try {
            exists = cursor.moveToFirst();
        } finally {
            cursor.close();
        }
        if (exists) {
            helper.updateFailReport(r.getTransId(), r.getInterfaceType(), r.getRelativeUrl(), r.getDevType(), r.getOsType(),
                    r.getNetworkType(), r.getAppVersion(), r.getAccount(), String.valueOf(r.getStartTime()),
                    String.valueOf(r.getEndTime()), String.valueOf(r.getInterval()), r.getErrorLog(), r.getRemark());
        } else {
            helper.insertFailReport(r.getTransId(), r.getInterfaceType(), r.getRelativeUrl(), r.getDevType(), r.getOsType(),
                    r.getNetworkType(), r.getAppVersion(), r.getAccount(), String.valueOf(r.getStartTime()),
                    String.valueOf(r.getEndTime()), String.valueOf(r.getInterval()), r.getErrorLog(), r.getRemark());
        }
    }

    public synchronized void removeReport(String transId) {
        helper.deleteFailReport(transId);
    }

    public synchronized List<SuccessReport> getReportItems() {
        List<SuccessReport> items = new ArrayList<SuccessReport>();
        Cursor cursor = helper.queryAllSucReports();
        try {
            while (cursor.moveToNext()) {
                items.add(readItem(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Returns null when no row has this key. The cursor is closed only after readItem has copied
     * the row out.
     */
    public synchronized SuccessReport getReportItem(String transId) {
        Cursor cursor = helper.querySucReport(transId);
        try {
            return cursor.moveToFirst() ? readItem(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void clearReportItems() {
        helper.clearSucReports();
    }

    /**
     * Upserts by trans id: getReportItem decides between insert and update, and the max and min
     * times are written as decimal text.
     */
    public synchronized void saveReportItem(SuccessReport r) {
        if (getReportItem(r.getTransId()) == null) {
            helper.insertSucReport(r.getTransId(), r.getInterfaceType(), r.getAppVersion(), r.getOsType(), r.getDevType(),
                    r.getNetworkType(), String.valueOf(r.getMaxTime()), String.valueOf(r.getMinTime()), r.getTimeDist());
        } else {
            helper.updateSucReport(r.getTransId(), r.getInterfaceType(), r.getAppVersion(), r.getOsType(), r.getDevType(),
                    r.getNetworkType(), String.valueOf(r.getMaxTime()), String.valueOf(r.getMinTime()), r.getTimeDist());
        }
    }

    public synchronized void removeReportItem(String transId) {
        helper.deleteSucReport(transId);
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    private static int number(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column));
    }

    /**
     * Accepts an optional minus sign: "-1" gives -1 and "1200" gives 1200, while null or "12a"
     * gives 0 instead of throwing.
     */
    private static long longNumber(Cursor c, String column) {
        String value = text(c, column);
        return value != null && value.matches("-?\\d+") ? Long.parseLong(value) : 0;
    }

    /**
     * Copies one fail row. startTime, endTime and interval come back as longs through longNumber;
     * the other columns come back as text or int.
     */
    private static FailReport readReport(Cursor c) {
        FailReport r = new FailReport();
        r.setTransId(text(c, ReportDbHelper.transId));
        r.setInterfaceType(number(c, ReportDbHelper.interfaceType));
        r.setRelativeUrl(text(c, ReportDbHelper.relativeUrl));
        r.setOsType(number(c, ReportDbHelper.osType));
        r.setDevType(text(c, ReportDbHelper.devType));
        r.setNetworkType(number(c, ReportDbHelper.networkType));
        r.setAppVersion(text(c, ReportDbHelper.appVersion));
        r.setAccount(text(c, ReportDbHelper.account));
        r.setStartTime(longNumber(c, ReportDbHelper.startTime));
        r.setEndTime(longNumber(c, ReportDbHelper.endTime));
        r.setInterval(longNumber(c, ReportDbHelper.interval));
        r.setErrorLog(text(c, ReportDbHelper.errorLog));
        r.setRemark(text(c, ReportDbHelper.remark));
        return r;
    }

    private static SuccessReport readItem(Cursor c) {
        SuccessReport r = new SuccessReport();
        // The trans id of a success report is read from the column that combines interface, app
        // version and network type.
        r.setTransId(text(c, ReportDbHelper.interfaceAppVersionNetworkType));
        r.setInterfaceType(number(c, ReportDbHelper.sucInterfaceType));
        r.setAppVersion(text(c, ReportDbHelper.sucAppVersion));
        r.setOsType(number(c, ReportDbHelper.sucOsType));
        r.setDevType(text(c, ReportDbHelper.sucDevType));
        r.setNetworkType(number(c, ReportDbHelper.sucNetworkType));
        r.setMaxTime(longNumber(c, ReportDbHelper.maxTime));
        r.setMinTime(longNumber(c, ReportDbHelper.minTime));
        r.setTimeDist(text(c, ReportDbHelper.timeDist));
        return r;
    }
}
