/*
 * Holds app facts in static fields that the whole process shares: setters store the values,
 * getters return them unchanged, and a string field that was never set reads as null.
 */
package com.yy.yycloud.bs2.conf;

/**
 * The app facts added to every stat report.
 */
public class AppInfo {
    private static String appName;
    private static String appVersion;
    private static String deviceId;
    private static int environment;
    private static Integer networkType;

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void setEnvironment(int env) {
        environment = env;
    }

    /**
     * Returns the value stored by setAppName, because the class keeps no separate app id field.
     */
    public static String getAppId() {
        return appName;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Null while unknown; the report then leaves the network out.
     */
    public static Integer getNetworkType() {
        return networkType;
    }
}
