package com.yy.werewolf.util.account;

import android.content.Context;

import com.yy.werewolf.entity.account.Account;
import com.yy.werewolf.util.storage.AccountStorage;

/**
 * The saved phone account: read and written through an AccountStorage. Never null; empty fields when none is saved.
 */
public class AccountManager {

    public static Account getAccount(Context context, AccountStorage storage) {
        return storage.load(context);
    }

    public static void saveAccount(Context context, AccountStorage storage, String accountName, String password) {
        storage.save(context, new Account(accountName, password));
    }
}
