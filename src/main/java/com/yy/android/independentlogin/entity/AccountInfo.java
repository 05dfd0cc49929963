package com.yy.android.independentlogin.entity;

/**
 * One saved account of the account database: name, password digest (sha256 of sha256), uid, last login
 * time in millis, portrait.
 */
public class AccountInfo {
    public long uid;
    public String accountName;
    public String password;
    public String portrait;
    public String lastLoginTime;
}
