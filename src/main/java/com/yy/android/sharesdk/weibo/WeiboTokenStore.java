/*
 * Persists the Weibo SDK token in SharedPreferences under four keys and rebuilds it from there, so
 * shares can reuse a login in a later process. save and load must stay symmetric: each key written
 * by one is read back by the other into the matching field.
 */
package com.yy.android.sharesdk.weibo;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboTokenStore {
    private static final String PREF_NAME = "com_weibo_sdk_android";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    /**
     * 从 {@link com.sina.weibo.sdk.auth.b} 对象中读取 token 相关数据，保存到 SharedPreferences 中。
     *
     * @param context 应用程序上下文环境
     * @param token Token 对象
     */
    public static void save(Context context, com.sina.weibo.sdk.auth.b token) {
        if (context == null || token == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.c());
        editor.putString(KEY_ACCESS_TOKEN, token.d());
        editor.putString(KEY_REFRESH_TOKEN, token.e());
        editor.putLong(KEY_EXPIRES_IN, token.f());
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a load right after save in the same process sees the new values.
        editor.apply();
    }

    /**
     * 从 SharedPreferences 中读取 token 信息，并保存到一个 {@link com.sina.weibo.sdk.auth.b} 对象里。
     *
     * @param context 应用程序上下文环境
     * @return Token
     */
    public static com.sina.weibo.sdk.auth.b load(Context context) {
        if (context == null) {
            return null;
        }

        // Never returns null for a non-null context. With nothing saved, the token has empty
        // strings and an expiry of 0.
        com.sina.weibo.sdk.auth.b token = new com.sina.weibo.sdk.auth.b();
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        token.b(pref.getString(KEY_UID, ""));
        token.c(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.d(pref.getString(KEY_REFRESH_TOKEN, ""));
        token.a(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    /**
     * 清空 {@link SharedPreferences} 中 token信息。
     *
     * @param context 应用程序上下文环境
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        // commit writes synchronously, unlike apply in save.
        editor.commit();
    }
}
