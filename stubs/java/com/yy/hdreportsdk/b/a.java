/*
 * Stand-in for the outside statistics SDK com.yy.hdreportsdk (no registry serves it), written from its callers
 * (BS2 StatReporter): a(boolean) switches its log, a(appKey) gives the one reporter of that app key.
 */
package com.yy.hdreportsdk.b;

import java.util.HashMap;
import java.util.Map;

public class a {
    private static final Map<String, com.yy.hdreportsdk.c.a.a> reporters = new HashMap<String, com.yy.hdreportsdk.c.a.a>();
    public static volatile boolean logEnabled;

    public static void a(boolean enableLog) {
        logEnabled = enableLog;
    }

    public static synchronized com.yy.hdreportsdk.c.a.a a(String appKey) {
        com.yy.hdreportsdk.c.a.a reporter = reporters.get(appKey);
        if (reporter == null) {
            reporter = new com.yy.hdreportsdk.c.a.a(appKey);
            reporters.put(appKey, reporter);
        }
        return reporter;
    }
}
