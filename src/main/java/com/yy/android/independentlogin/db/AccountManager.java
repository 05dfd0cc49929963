/*
 * Static entry point for account and report storage. Account calls are passed to
 * AccountFactory.INSTANCE and report calls to ReportFactory.INSTANCE. Most methods first reject
 * null or empty arguments, and in that case do nothing or return null. init gives the same Context
 * to both singletons. The account list is re-sorted here by last login time before it is returned.
 */
package com.yy.android.independentlogin.db;

import android.content.Context;
import android.text.TextUtils;

import com.yy.android.independentlogin.entity.AccountInfo;
import com.yy.android.independentlogin.log.LoginLog;
import com.yy.android.independentlogin.report.FailReport;
import com.yy.android.independentlogin.report.ReportFactory;
import com.yy.android.independentlogin.report.SuccessReport;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountManager {

    private static final String TAG = AccountManager.class.getSimpleName();

    /**
     * Hands the same Context to both factory singletons that all the other methods here call.
     */
    public static void init(Context context) {
        AccountFactory.INSTANCE.init(context);
        ReportFactory.INSTANCE.init(context);
    }
    
    public static void saveAccount(AccountInfo accountInfo) {
        
        // A null AccountInfo is ignored silently; otherwise its five fields are passed on one by
        // one.
        if(null != accountInfo) {
            AccountFactory.INSTANCE.saveAccount(accountInfo.accountName, accountInfo.password, accountInfo.uid, accountInfo.lastLoginTime, accountInfo.portrait);
        }
    }

    public static void savePortrait(String accountName, String portrait){
        // Only null is rejected here, so an empty name still reaches the factory, unlike
        // removeAccount, which also rejects "".
        if(null != accountName){
            AccountFactory.INSTANCE.savePortrait(accountName, portrait);
        }
    }

    public static void removeAccount(String name) {
        
        // The log comes before the check, so null and empty names are logged too.
        LoginLog.info(TAG, " remove name = %s ", name);
        if(!TextUtils.isEmpty(name)) {
            AccountFactory.INSTANCE.removeAccount(name);
        }
    }
    
    public static AccountInfo getAccountInfoByName(String name) {
        
        LoginLog.info(TAG, " getAccountInfoByName  ");
        AccountInfo info = null;
        
        // A null or empty name returns null without asking the factory.
        if(!TextUtils.isEmpty(name)) {
            info = AccountFactory.INSTANCE.getAccountInfoByName(name);
        }
        
        return info;
    }

    // 按 lastLoginTime 降序排序
    public static List<AccountInfo> getAccountInfoList() {
        LoginLog.info(TAG, " getAccountInfoList ");
        List<AccountInfo> accountInfos = AccountFactory.INSTANCE.getAccountInfoList();
        // Collections.sort changes the factory's list in place, and that same list object is
        // returned.
        Collections.sort(accountInfos, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareAccounts((AccountInfo) lhs, (AccountInfo) rhs);
            }

            public int compareAccounts(AccountInfo lhs, AccountInfo rhs) {
                // Null entries go before non-null ones and so do entries with a null
                // lastLoginTime: for a null lhs and a non-null rhs the result stays -1, and two
                // nulls compare as 0.
                int result = (rhs == null) ? 0 : -1;
                if (lhs != null) {
                    if (rhs == null) {
                        result = 1;
                    } else {
                        String l = lhs.lastLoginTime;
                        String r = rhs.lastLoginTime;
                        if (l != null) {
                            if (r == null) {
                                result = 1;
                            } else {
                                // Reversed string comparison gives descending order by text, not
                                // by number: "200" comes before "100", and "9" comes before "10".
                                result = r.compareTo(l);
                            }
                        } else if (r == null) {
                            result = 0;
                        }
                    }
                }
                return result;
            }
        });
        return accountInfos;
    }

    public static void clearAccounts() {
        AccountFactory.INSTANCE.clearAccounts();
    }
    
    /**
     * Clears both the account and the report stores; clearAccounts touches only the account store.
     */
    public static void clearAllData() {
        AccountFactory.INSTANCE.clearAll();
        ReportFactory.INSTANCE.clearAll();
    }
    

    public static List<FailReport> getReports() {
        return ReportFactory.INSTANCE.getReports();
    }
    
    public static void clearReports() {
        ReportFactory.INSTANCE.clearReports();
    }
    
    /**
     * Null reports are dropped without notice, and saveReportItem below does the same for null
     * items.
     */
    public static void saveReport(FailReport report) {
        if(report != null) {
            ReportFactory.INSTANCE.saveReport(report);
        }
    }
    
    /**
     * Null or empty transaction ids are ignored, as in removeReportItem; getReportItem passes its
     * id on without checking.
     */
    public static void removeReport(String transId) {
        
        if(!TextUtils.isEmpty(transId)) {
            ReportFactory.INSTANCE.removeReport(transId);
        }
    }

    public static List<SuccessReport> getReportItems() {
        return ReportFactory.INSTANCE.getReportItems();
    }
    
    public static SuccessReport getReportItem(String transId) {
        return ReportFactory.INSTANCE.getReportItem(transId);
    }
    
    public static void clearReportItems() {
        ReportFactory.INSTANCE.clearReportItems();
    }
    
    public static void saveReportItem(SuccessReport item) {
        if(item != null) {
            ReportFactory.INSTANCE.saveReportItem(item);
        }
    }
    
    public static void removeReportItem(String transId) {
        
        if(!TextUtils.isEmpty(transId)) {
            ReportFactory.INSTANCE.removeReportItem(transId);
        }
    }
}
