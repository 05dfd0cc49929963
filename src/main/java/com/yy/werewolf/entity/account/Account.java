package com.yy.werewolf.entity.account;

/**
 * The phone account last logged in with, as the login screen prefills it.
 */
public class Account {
    private final String accountName;
    private final String password;

    public Account(String accountName, String password) {
        this.accountName = accountName;
        this.password = password;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }
}
