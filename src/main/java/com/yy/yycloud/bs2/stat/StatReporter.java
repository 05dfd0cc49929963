/*
 * Sends statistic records to an external reporting SDK. Each public entry point pairs a record
 * with an action name and passes both to report. report reads every field declared on the record's
 * class by reflection and uses the lower-cased field names as keys. It then adds app, device,
 * network and platform details and hands the whole set to the reporter. The reporter is set up
 * once in the static block when the class loads. Nothing is sent while ReportConfig says stats are
 * disabled.
 */
package com.yy.yycloud.bs2.stat;

import com.yy.hdreportsdk.c.c;
import com.yy.hdreportsdk.c.d;
import com.yy.yycloud.bs2.conf.AppInfo;
import com.yy.yycloud.bs2.conf.ReportConfig;
import com.yy.yycloud.bs2.stat.record.AttemptStat;
import com.yy.yycloud.bs2.stat.record.StatRecord;
import com.yy.yycloud.bs2.stat.record.UploadStatRecord;
import com.yy.yycloud.bs2.util.Logger2;

import java.lang.reflect.Field;

public class StatReporter {

    private static Logger2 log = Logger2.getLogger(StatReporter.class);

    /**
     * Shared by every report call; it is created and initialised in the static block below before
     * any report can run.
     */
    private static com.yy.hdreportsdk.c.a.a reporter;

    static {
        com.yy.hdreportsdk.b.a.a(false);
        reporter = com.yy.hdreportsdk.b.a.a("YOUR_APP_KEY");

        c config = reporter.getStatisConfig();
        config.a(false);

        reporter.init(config);
    }

    public static void reportRequestStat(AttemptStat attemptStat) {
        report(attemptStat, "bs2requeststat");
    }

    public static void reportClientStat(StatRecord statRecord) {
        report(statRecord, "bs2client");
    }

    public static void reportUploadStat(UploadStatRecord uploadStatRecord) {
        report(uploadStatRecord, "bs2txupload");
    }

    private static void report(Object obj, String stat_act) {
        try {
            if (ReportConfig.isStatEnabled()) {
                // getDeclaredFields returns only fields declared on the record's own class, not
                // inherited ones, so each record class reports exactly the fields it lists.
                Class stat = obj.getClass();

                d stat_report = new d();
                String logParam = "";

                Field[] statFields = stat.getDeclaredFields();
                for (Field field : statFields) {
                    // setAccessible lets private fields be read as well; the record classes here
                    // declare public fields.
                    field.setAccessible(true);
                    String value = null;
                    // A null field makes toString throw NullPointerException, which is caught so
                    // the value goes on as null; e.g. a record with only bucket set sends bucket
                    // with its value and every other field as null.
                    try {
                        value = field.get(obj).toString();
                    } catch (NullPointerException npe) {
                    }

                    // logParam gathers "name = value" lines only for the debug log below.
                    logParam += String.format("%s = %s\n", field.getName().toLowerCase(), value);
                    stat_report.a(field.getName().toLowerCase(), value);
                }

                log.debug("do report, stat act: %s, content: %s", stat_act, logParam);

                log.debug("app info, appid :%s , appversion :%s , deviceid :%s , network :%d", AppInfo.getAppId(),
                        AppInfo.getAppVersion(), AppInfo.getDeviceId(), AppInfo.getNetworkType());
                stat_report.a("appid", AppInfo.getAppId());
                stat_report.a("appversion", AppInfo.getAppVersion());
                stat_report.a("deviceid", AppInfo.getDeviceId());
                // Network is added only when known, while the other app values are added even if
                // null.
                if (AppInfo.getNetworkType() != null) {
                    stat_report.a("network", AppInfo.getNetworkType().intValue());
                }

                String sys_ver = null;
                int platform = 0;
                // When java.vendor.url equals the Android vendor value, sysver is "android:" plus
                // Build.VERSION.RELEASE and platform is 0. Otherwise sysver is os.name:os.version,
                // e.g. "Linux:5.4", and platform is 1. The Android version is read by reflection,
                // so this class needs no compile-time reference to android.os.Build.
                if (System.getProperties().getProperty("java.vendor.url").equals("http://www.android.com/")) {
                    try {
                        sys_ver = "android:"
                                + Class.forName("android.os.Build$VERSION").getDeclaredField("RELEASE").get(null)
                                        .toString();
                    } catch (Exception e) {
                        // If reading the Android version fails, sysver stays null and the report
                        // is still sent.
                        log.error("get android version failed, exception: %s", e.toString());
                    }

                    platform = 0;
                } else {
                    sys_ver = System.getProperties().getProperty("os.name") + ":"
                            + System.getProperties().getProperty("os.version");

                    platform = 1;
                }

                log.debug("sys info, platform: %d, sysver: %s , sdkversion: %s", platform, sys_ver, "1.1.6");
                stat_report.a("platform", platform);
                stat_report.a("sysver", sys_ver);
                stat_report.a("bs2sdkver", "1.1.6");

                // The action string picks the stat kind, e.g. reportUploadStat sends under
                // "bs2txupload".
                reporter.report(stat_act, stat_report);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("report stat failed, stat act: %s, exception: %s", stat_act, e.toString());
        }
    }

}
