/*
 * Saves, reads and removes login accounts through one AccountDbHelper and turns its cursors into
 * AccountInfo objects. init must run before any other method, because helper stays null until
 * then. Every public method is synchronized on the single enum instance, so the look-up-then-write
 * steps in saveAccount and savePortrait cannot interleave with another call of this class.
 */
package com.yy.android.independentlogin.db;

import android.content.Context;
import android.database.Cursor;

import com.yy.android.independentlogin.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, kept in the account database (AccountDbHelper), one row per account name.
 */
public enum AccountFactory {
    INSTANCE;

    private AccountDbHelper helper;

    /**
     * Calling init again closes the old helper's database before the new helper replaces it, so
     * only one helper is open at a time.
     */
    public synchronized void init(Context context) {
        if (helper != null) {
            helper.closeDatabase();
        }
        helper = new AccountDbHelper(context);
    }

    /**
     * Inserts when no row has this name and otherwise updates it. The uid is stored as decimal
     * text and parsed back by read.
     */
    public synchronized void saveAccount(String name, String password, long uid, String lastLoginTime, String portrait) {
        if (getAccountInfoByName(name) == null) {
            helper.insertAccount(name, password, String.valueOf(uid), lastLoginTime, portrait);
        } else {
            helper.updateAccount(name, password, String.valueOf(uid), lastLoginTime, portrait);
        }
    }

    /**
     * Works like saveAccount, but writes only the portrait. An unknown name gets a new row that
     * holds just the name and the portrait.
     */
    public synchronized void savePortrait(String name, String portrait) {
        if (getAccountInfoByName(name) == null) {
            helper.insertAccountPortrait(name, portrait);
        } else {
            helper.updateAccountPortrait(name, portrait);
        }
    }

    public synchronized void removeAccount(String name) {
        helper.deleteAccount(name);
    }

    /**
     * Returns null when no row matches. If the cursor holds several rows, only the first is
     * returned.
     */
    public synchronized AccountInfo getAccountInfoByName(String name) {
        List<AccountInfo> found = read(helper.queryAccountByName(name));
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized List<AccountInfo> getAccountInfoList() {
        return read(helper.queryAllAccounts());
    }

    public synchronized void clearAccounts() {
        helper.deleteAllAccounts();
    }

    public synchronized void clearAll() {
        clearAccounts();
    }

    /**
     * The cursor is closed in finally, even if a column read throws. A uid that is null or not all
     * digits, such as "-5" or "", becomes 0 instead of making parseLong throw.
     */
    private static List<AccountInfo> read(Cursor cursor) {
        List<AccountInfo> accounts = new ArrayList<AccountInfo>();
        try {
            while (cursor.moveToNext()) {
                AccountInfo info = new AccountInfo();
                info.accountName = cursor.getString(cursor.getColumnIndex(AccountDbHelper.ACCOUNT_NAME_COLUMN));
                info.password = cursor.getString(cursor.getColumnIndex(AccountDbHelper.ACCOUNT_PWD_COLUMN));
                String uid = cursor.getString(cursor.getColumnIndex(AccountDbHelper.UID_COLUMN));
                info.uid = uid != null && uid.matches("\\d+") ? Long.parseLong(uid) : 0;
                info.lastLoginTime = cursor.getString(cursor.getColumnIndex(AccountDbHelper.LAST_LOGIN_TIME_COLUMN));
                info.portrait = cursor.getString(cursor.getColumnIndex(AccountDbHelper.PORTRAIT_COLUMN));
                accounts.add(info);
            }
        } finally {
            cursor.close();
        }
        return accounts;
    }
}
