package com.tencent.weibo.android.model;

/** Stand-in for Tencent Weibo's SDK: the signed-in account an API call runs as. */
public class AccountModel {
    private final String accessToken;

    public AccountModel(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
