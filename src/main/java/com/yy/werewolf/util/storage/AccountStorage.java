/*
 * Stores one account name and password as two strings in a private preferences file. load reads a
 * key that was never written as an empty string.
 */
package com.yy.werewolf.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.werewolf.entity.account.Account;

/**
 * Keeps the saved phone account in the app's preferences.
 */
public class AccountStorage {
    private static final String PREFS = "saved_account";
    private static final String KEY_NAME = "account_name";
    private static final String KEY_PASSWORD = "password";

    public Account load(Context context) {
        SharedPreferences prefs = prefs(context);
        return new Account(prefs.getString(KEY_NAME, ""), prefs.getString(KEY_PASSWORD, ""));
    }

    public void save(Context context, Account account) {
        // apply writes to disk in the background, so save returns before the file changes. A later
        // load in the same process still sees the new values.
        prefs(context).edit().putString(KEY_NAME, account.getAccountName())
                .putString(KEY_PASSWORD, account.getPassword()).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
