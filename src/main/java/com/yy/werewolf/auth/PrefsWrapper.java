/*
 * Thin wrapper over one SharedPreferences object. Each getter reads a key with a default value,
 * and each put method writes a single key through apply. The nested UserSourceStore keeps an
 * integer user source in a file named after the current login uid.
 */
package com.yy.werewolf.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.android.independentlogin.LoginInfo;

/**
 * SharedPreferences包装类
 */
public class PrefsWrapper {

    private SharedPreferences prefs;

    public PrefsWrapper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(final Context context, final String key) {
        // A missing key reads as an empty string.
        return getString(context, key, "");
    }

    public String getString(final Context context, final String key, final String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString2(final Context context, final String key, final String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get that follows sees the new value.
        prefs.edit().putString(key, value).apply();
    }


    public boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean2(final Context context, final String key, final boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(final Context context, final String key, final int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt2(final Context context, final String key, final int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private long getLong(final Context context, final String key, final long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    private void putLong2(final Context context, final String key, final long value) {
        prefs.edit().putLong(key, value).apply();
    }


    /**
     * 按用户存储用户来源
     */
    public static class UserSourceStore {

        private static SharedPreferences getPrefs(Context context) {
            // There is one file per uid, so each account on the device keeps its own source value;
            // the uid is read at call time.
            return context.getSharedPreferences("user_login_" + LoginInfo.getInstance().getUid(), Context.MODE_PRIVATE);
        }

        public static void saveUserSource(Context context, int source) {
            PrefsWrapper prefsWrapper = new PrefsWrapper(getPrefs(context));
            prefsWrapper.putInt2(context, LoginKeys.LOGIN_USER_SOURCE, source);
        }

        public static int loadUserSource(Context context) {
            PrefsWrapper prefsWrapper = new PrefsWrapper(getPrefs(context));
            // Returns -1 when no source has been saved for the current uid.
            return prefsWrapper.getInt(context, LoginKeys.LOGIN_USER_SOURCE, -1);
        }
    }

    public interface LoginKeys {
        String LOGIN_USER_SOURCE = "USER_SOURCE";
    }
}
