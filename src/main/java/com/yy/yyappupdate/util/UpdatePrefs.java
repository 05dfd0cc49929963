/*
 * Wraps one private SharedPreferences file for the update SDK's string values; a missing key reads
 * as null, and writes use apply(), which updates memory at once and writes to disk asynchronously.
 */
package com.yy.yyappupdate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update SDK's own preferences.
 */
public class UpdatePrefs {
    private final SharedPreferences prefs;

    public UpdatePrefs(Context context) {
        prefs = context.getSharedPreferences("yy_app_update", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
