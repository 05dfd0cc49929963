/*
 * Owns the SQLite database "Login_Report", which has two tables. The failure table is keyed by a
 * transaction id. The success table is keyed by a caller-supplied combined string. Column names
 * are public constants so callers and the report beans share one spelling. Every query, insert,
 * update, delete and clear method goes through one lazily opened writable handle cached in a
 * field; closeDatabase releases it and the next call reopens it. Insert and update for each table
 * share one ContentValues builder, so both write the same columns; time values arrive as strings.
 */
package com.yy.android.independentlogin.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ReportDbHelper extends SQLiteOpenHelper {//这个类就是负责具体数据库的创建

    public static final String failReportTable = "fail_report_table";//利用常量来表示表名
    public static final String successReportTable = "suc_report_table";    //利用常量来表示表名

    public static final String transId = "trans_id"; //就是利用string类型的数据来存储错误id（利用唯一id）
    public static final String interfaceType = "interface_type"; //就是利用interger来表示接口类型
    public static final String relativeUrl = "relative_url";  //就是利用string来保存接口的路径
    public static final String osType = "os_type";
    public static final String devType = "dev_type";
    public static final String networkType = "network_type";
    public static final String appVersion = "app_version";
    public static final String account = "account";
    public static final String startTime = "start_time";
    public static final String endTime = "end_time";
    public static final String interval = "interval";
    public static final String errorLog = "error_log";
    public static final String remark = "remark";


    /**
     * Primary key of the success table; nothing here builds its value, it is taken from the caller
     * as an opaque string.
     */
    public static final String interfaceAppVersionNetworkType = "interfacetype_appversion_networktype";
    /**
     * Several success-table names repeat failure-table ones (interface_type, app_version, os_type,
     * dev_type, network_type); they live in separate tables, so they do not clash.
     */
    public static final String sucInterfaceType = "interface_type";
    public static final String sucAppVersion = "app_version";
    public static final String sucOsType = "os_type";
    public static final String sucDevType = "dev_type";
    public static final String sucNetworkType = "network_type";
    public static final String maxTime = "max_time";
    public static final String minTime = "min_time";

    public static final String timeDist = "time_dist";

    /**
     * Version 1 with an onUpgrade that only logs, so raising this number would change no schema.
     */
    private static final int databaseVersion = 1;

    private static final String logTag = "ReportDbHelper";

    private static final String databaseName = "Login_Report";


    /**
     * Projections for the query-all methods, listed in the same order as the CREATE TABLE
     * statements.
     */
    private static final String[] failColumns = {transId, interfaceType, relativeUrl, osType, devType, networkType, appVersion, account, startTime, endTime, interval, errorLog, remark};
    private static final String[] sucColumns = {interfaceAppVersionNetworkType, sucInterfaceType, sucAppVersion, sucOsType, sucDevType, sucNetworkType, maxTime, minTime, timeDist};

    /**
     * Cached writable handle shared by every method; null until first use and again after
     * closeDatabase.
     */
    private SQLiteDatabase database = null;

    /**
     * A null CursorFactory selects the default cursor; the file is not opened until
     * getWritableDatabase is first called.
     */
    public ReportDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Runs once when the database file is first created. Both keys are TEXT PRIMARY KEY, so a
     * second row with the same key is rejected. Time columns are TEXT, so callers pass formatted
     * strings.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d(logTag, "-- ReportDbHelper create table " + failReportTable);
        database.execSQL("CREATE TABLE " + failReportTable + " (" + transId + " TEXT PRIMARY KEY," + interfaceType + " INTEGER," + relativeUrl + " TEXT," + osType + " INTEGER," + devType + " TEXT," + networkType + " INTEGER," + appVersion + " TEXT," + account + " TEXT," + startTime + " TEXT," + endTime + " TEXT," + interval + " TEXT," + errorLog + " TEXT," + remark + " TEXT);");

        Log.d(logTag, "-- ReportDbHelper create table " + successReportTable);
        database.execSQL("CREATE TABLE " + successReportTable + " (" + interfaceAppVersionNetworkType + " TEXT PRIMARY KEY," + sucInterfaceType + " INTEGER," + sucAppVersion + " TEXT," + sucOsType + " INTEGER," + sucDevType + " INTEGER," + sucNetworkType + " TEXT," + maxTime + " TEXT," + minTime + " TEXT," + timeDist + " TEXT);");
    }

    /**
     * Only logs the versions; no tables are altered or recreated here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d(logTag, " ReportDbHelper onUpgrade +"
            + " oldVersion =" + oldVersion
            + " //  newVersion =" + newVersion
        );
    }


    /**
     * Lazy open: the first call may run onCreate and touch the disk; later calls reuse the cached
     * handle.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            database = this.getWritableDatabase();
        }

        return database;
    }

    /**
     * Resetting the field to null lets getDatabase open a fresh handle on the next call.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Returns an open cursor over every row with failColumns, and the caller must close it; an
     * empty orderBy string adds no ORDER BY clause.
     */
    public Cursor queryAllFailReports() {
        SQLiteDatabase db = getDatabase();
        Cursor cur = db.query(failReportTable, failColumns, null, null, null, null, "");
        return cur;
    }

    public Cursor queryFailReport(String transid) {
        SQLiteDatabase db = getDatabase();
        // A null projection returns all columns; the id is bound as a selection argument, not
        // concatenated into the SQL.
        Cursor cur = db.query(failReportTable, null, transId + "=?", new String[]{transid}, null, null, "");
        return cur;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure such as a duplicate trans_id,
     * instead of throwing.
     */
    public long insertFailReport(String errorid, int interId, String url, String devtype, int ostype, int ntype, String appv, String account, String startTime, String endTime, String interval, String elog, String remarks) {
        SQLiteDatabase db = getDatabase();
        return db.insert(failReportTable, null, buildFailValues(errorid, interId, url, devtype, ostype, ntype, appv, account, startTime, endTime, interval, elog, remarks));
    }

    /**
     * Parameter order puts devtype before ostype; placement is decided by the column-name keys,
     * not by the order of the puts.
     */
    private ContentValues buildFailValues(String errorid, int interId, String url, String devtype, int ostype, int ntype, String appv, String account, String startTime, String endTime, String interval, String elog, String remarks) {
        ContentValues values = new ContentValues();
        values.put(transId, errorid);
        values.put(interfaceType, interId);
        values.put(relativeUrl, url);

        values.put(osType, ostype);
        values.put(devType, devtype);
        values.put(networkType, ntype);

        values.put(appVersion, appv);
        values.put(ReportDbHelper.account, account);
        values.put(ReportDbHelper.startTime, startTime);
        values.put(ReportDbHelper.endTime, endTime);
        values.put(ReportDbHelper.interval, interval);
        values.put(errorLog, elog);

        values.put(remark, remarks);

        return values;
    }

    /**
     * Rewrites every column of the row whose trans_id equals errorid, including trans_id with the
     * same value; the affected-row count is discarded, so a missing row changes nothing and
     * reports nothing.
     */
    public void updateFailReport(String errorid, int interId, String url, String devtype, int ostype, int ntype, String appv, String account, String startTime, String endTime, String interval, String elog, String remarks) {
        SQLiteDatabase db = getDatabase();
        String[] args = {errorid};
        ContentValues values;
        values = buildFailValues(errorid, interId, url, devtype, ostype, ntype, appv, account, startTime, endTime, interval, elog, remarks);
        db.update(failReportTable, values, transId + "=?", args);
    }

    /**
     * Returns the rows removed: 1 for an existing id and 0 otherwise, since trans_id is unique.
     */
    public int deleteFailReport(String errorid) {
        int noOfRecords = 0;
        SQLiteDatabase db = getDatabase();
        noOfRecords = db.delete(failReportTable, transId + "=?", new String[]{errorid});
        return noOfRecords;
    }

    /**
     * Reads all ids through queryAllFailReports and deletes each one inside a single transaction,
     * so the deletes commit together. On an empty table, moveToFirst leaves the cursor after the
     * last row and the loop never runs.
     */
    public void clearFailReports() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        Cursor cur = queryAllFailReports();
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            deleteFailReport(cur.getString(cur.getColumnIndex(transId)));
            cur.moveToNext();
        }
        if (cur != null) {
            cur.close();
        }
        // Marking success before endTransaction makes the deletes commit; without it they would be
        // rolled back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    //查询成功上报表的全部记录
    public Cursor queryAllSucReports() {

        SQLiteDatabase db = getDatabase();
        Cursor cur;
        cur = db.query(successReportTable, sucColumns, null, null, null, null, "");
        return cur;
    }

    /**
     * Lookup by the combined key returns all columns; the caller owns and must close the cursor.
     */
    public Cursor querySucReport(String at) {
        SQLiteDatabase db = getDatabase();
        Cursor cur = db.query(successReportTable, null, interfaceAppVersionNetworkType + "=?", new String[]{at}, null, null, "");
        return cur;
    }


    /**
     * Returns the row id, or -1 when the key already exists or the insert fails; replacing an
     * existing row goes through updateSucReport.
     */
    public long insertSucReport(String at, int interId, String appVersion, int ostype, String devtype, int ntype, String maxt, String mint, String dist) {
        SQLiteDatabase db = getDatabase();
        return db.insert(successReportTable, null, buildSucValues(at, interId, appVersion, ostype, devtype, ntype, maxt, mint, dist));
    }

    /**
     * Under SQLite type affinity a non-numeric devtype string stays text in its INTEGER-declared
     * column, and the int ntype is stored as text in its TEXT-declared column.
     */
    private ContentValues buildSucValues(String at, int interId, String appVersion, int ostype, String devtype, int ntype, String maxt, String mint, String dist) {
        ContentValues values = new ContentValues();
        values.put(interfaceAppVersionNetworkType, at);
        values.put(sucInterfaceType, interId);
        values.put(sucAppVersion, appVersion);
        values.put(sucOsType, ostype);
        values.put(sucDevType, devtype);
        values.put(sucNetworkType, ntype);
        values.put(maxTime, maxt);
        values.put(minTime, mint);
        values.put(timeDist, dist);

        return values;
    }

    /**
     * Replaces every column of the row matching the key; when no row matches, nothing is created.
     */
    public void updateSucReport(String at, int intertype, String appVersion, int ostype, String devtype, int ntype, String maxt, String mint, String dist) {
        SQLiteDatabase db = getDatabase();
        String[] args = {at};
        ContentValues values;
        values = buildSucValues(at, intertype, appVersion, ostype, devtype, ntype, maxt, mint, dist);
        db.update(successReportTable, values, interfaceAppVersionNetworkType + "=?", args);
    }


    /**
     * Returns 1 when the key existed and 0 otherwise, since the key is the primary key.
     */
    public int deleteSucReport(String at) {
        int noOfRecords = 0;
        SQLiteDatabase db = getDatabase();
        noOfRecords = db.delete(successReportTable, interfaceAppVersionNetworkType + "=?", new String[]{at});
        return noOfRecords;
    }


    /**
     * Same pattern as clearFailReports: one transaction, with a delete for each key read from
     * queryAllSucReports.
     */
    public void clearSucReports() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        Cursor cur = queryAllSucReports();
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            deleteSucReport(cur.getString(cur.getColumnIndex(interfaceAppVersionNetworkType)));
            cur.moveToNext();
        }
        if (cur != null) {
            cur.close();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
