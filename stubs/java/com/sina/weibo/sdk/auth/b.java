package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): the OAuth2 token; c() uid, d() token, e() refresh token, f() expiry time in ms. */
public class b {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    /** Reads a sign-in answer; expires_in is in seconds from now. */
    public static b a(Bundle values) {
        b t = new b();
        if (values != null) {
            t.b(values.getString("uid"));
            t.c(values.getString("access_token"));
            t.d(values.getString("refresh_token"));
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
                t.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
            }
        }
        return t;
    }

    /** True while a token is held and not expired. */
    public boolean a() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String c() {
        return uid;
    }

    public String d() {
        return token;
    }

    public String e() {
        return refreshToken;
    }

    public long f() {
        return expiresTime;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void b(String uid) {
        this.uid = uid;
    }

    public void c(String token) {
        this.token = token;
    }

    public void d(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
