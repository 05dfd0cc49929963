/*
 * Reads defaults from the installed app's package (the channel meta-data with a fixed fallback,
 * the version name and the package name) and checks the shape of a version string.
 */
package com.yy.yyappupdate.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Defaults read from the installed app: channel (meta-data "channel"), version name, app id
 * (the package name).
 */
public class AppInfoUtils {
    private static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel") != null) {
                // String.valueOf also handles meta-data that isn't a string; for example an
                // integer channel 123 becomes "123".
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
        // A missing meta-data bundle or a missing key falls back the same way as a failed package
        // lookup.
        return DEFAULT_CHANNEL;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null, not a default, when the package lookup fails.
            return null;
        }
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static boolean isValidVersion(String version) {
        // Needs exactly three groups of digits separated by dots, so "1.2.3" and "10.0.12" pass
        // while "1.2", "1.2.3-beta" and null fail.
        return version != null && version.matches("\\d+\\.\\d+\\.\\d+");
    }
}
