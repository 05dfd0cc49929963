/*
 * Reads and writes stored update info and a version code in the "multi_video" SharedPreferences
 * file. The setters pass mode 0, which is the value of Context.MODE_PRIVATE, so getters and
 * setters open the same file in the same mode. Missing values read back as an empty string and 0.
 */
package com.yy.werewolf.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Update Prefs
 */
public class UpdatePrefs {
    private static final String forceUpdateKey = "forceUpdate";
    private static final String updateInfoKey = "updateInfo";
    private static final String versionCodeKey = "versionCode";
    private static final String ignoreUpdateKey = "ignoreUpdateData";


    public static String getUpdateInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("multi_video", Context.MODE_PRIVATE);
        // Returns an empty string when no update info has been saved.
        return preferences.getString(updateInfoKey, "");
    }

    public static void setUpdateInfo(Context context, String updateInfo) {
        SharedPreferences preferences = context.getSharedPreferences("multi_video", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(updateInfoKey, updateInfo);
        // apply makes the value readable through getUpdateInfo at once, while the disk write
        // happens later.
        editor.apply();
    }


    public static long getVersionCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("multi_video", Context.MODE_PRIVATE);
        // Returns 0 when no version code has been saved.
        return preferences.getLong(versionCodeKey, 0l);
    }

    public static void setVersionCode(Context context, long versionCode) {
        SharedPreferences preferences = context.getSharedPreferences("multi_video", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(versionCodeKey, versionCode);
        editor.apply();
    }

}
