package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): the app's key, redirect URI and scope for a sign-in. */
public class a {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public a(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
