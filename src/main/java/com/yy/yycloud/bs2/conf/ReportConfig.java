package com.yy.yycloud.bs2.conf;

/**
 * Whether transfer statistics go to the report SDK.
 */
public class ReportConfig {
    private static volatile boolean statEnabled = true;

    public static boolean isStatEnabled() {
        return statEnabled;
    }
}
