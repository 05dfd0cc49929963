/*
 * Mutable holder for one account: its type and name, a status number, a profile that can carry an
 * avatar, and five credential strings. Every setter stores the given value as is, with no check.
 * The two ints start at 0 and all other fields start at null until they are set.
 */
package com.yy.android.independentlogin.entity;

public class AccountInfo3 {
    private int accountType;
    private String accountName;
    /**
     * The getter returns the same AvatarProfile object that was set. Changes made through that
     * object are therefore seen here too.
     */
    private AvatarProfile profile;
    private int status;
    private String credential;
    private String sessionId;
    private String accessToken;
    private String secretKey;
    private String refreshToken;

    /**
     * Builds an empty account, which callers then fill through the setters in any order.
     */
    public AccountInfo3() {
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public AvatarProfile getProfile() {
        return profile;
    }

    public void setProfile(AvatarProfile profile) {
        this.profile = profile;
    }

}
