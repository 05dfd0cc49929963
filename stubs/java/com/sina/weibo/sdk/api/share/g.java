package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.a;
import com.sina.weibo.sdk.auth.c;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): the app's handle on the Weibo app. */
public interface g {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, l request);

    boolean sendRequest(Activity activity, n request);

    boolean sendRequest(Activity activity, n request, a authInfo, String token, c authListener);

    boolean handleWeiboResponse(Intent intent, f.b handler);
}
