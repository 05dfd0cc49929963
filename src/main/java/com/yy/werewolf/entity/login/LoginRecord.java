package com.yy.werewolf.entity.login;

/**
 * A third-party sign-in as AuthStore keeps it: token, expire time and open id.
 */
public class LoginRecord {
    private final String accessToken;
    private final String expireTime;
    private final String openId;

    public LoginRecord(String accessToken, String expireTime, String openId) {
        this.accessToken = accessToken;
        this.expireTime = expireTime;
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getOpenId() {
        return openId;
    }
}
