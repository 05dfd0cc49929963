package com.tencent.weibo.android.component.sso;

/** Stand-in for Tencent Weibo's SDK: the token of a passed sign-in. */
public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String openID;
    public String refreshToken;
    public String omasToken;
    public String omasKey;
}
