/*
 * Bean holding an account name and password on top of BaseResult's fields.
 */
package com.yy.android.independentlogin.entity;

public class AccountInfo2 extends BaseResult {

    /**
     * Plain fields with no checks, so null or empty values are stored and returned as given.
     */
    private String accountName;
    private String accountPassword;

    public AccountInfo2() {
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }
}
