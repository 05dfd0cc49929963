/*
 * Stores login times per account and the time of the last IM message in a SharedPreferences file
 * named after the current LoginInfo uid, so each logged-in user keeps separate values. Writes use
 * apply, which updates the in-memory values at once and writes to disk in the background. Reads
 * return 0 when nothing has been stored.
 */
package com.yy.werewolf.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.android.independentlogin.LoginInfo;

/**
 * SharedPreferences持久化,im消息,私聊消息时间戳
 */
public class ImMessageTimePrefs {

    private static final String lastImMessageTimeKey = "last_im_message_time";


    /**
     * 登录时间戳
     * @param context
     * @param account
     * @param timestamp
     */
    public static void setLoginTime(Context context, String account,long timestamp) {
        // The file is chosen by the uid at call time, so a set and a later get only meet when the
        // uid is the same at both calls.
        SharedPreferences prefs = context.getSharedPreferences(String.valueOf(LoginInfo.getInstance().getUid()), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // The key embeds the account, e.g. account "abc" is stored under "login_abc", so each
        // account in this uid's file has its own time.
        editor.putLong(String.format("login_%s", account), timestamp);
        editor.apply();
    }
    public static long getLoginTime(Context context,String account){
        SharedPreferences prefs = context.getSharedPreferences(String.valueOf(LoginInfo.getInstance().getUid()), Context.MODE_PRIVATE);
        return prefs.getLong(String.format("login_%s", account), 0);
    }

    public static void setLastImMessageTime(Context context, long timestamp) {
        SharedPreferences prefs = context.getSharedPreferences(String.valueOf(LoginInfo.getInstance().getUid()), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(lastImMessageTimeKey, timestamp);
        editor.apply();
    }

    public static long getLastImMessageTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(String.valueOf(LoginInfo.getInstance().getUid()), Context.MODE_PRIVATE);
        // Returns 0 when no message time has been saved for this uid.
        return prefs.getLong(lastImMessageTimeKey, 0);
    }

}
