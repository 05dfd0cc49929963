package com.tencent.weibo.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tencent Weibo's SDK and the Tencent Weibo app: auth answers the registered listener
 * on the main thread, passing with a token made for the app id, or failing when the app id or
 * secret is missing.
 */
public class AuthHelper {
    private static final long EXPIRES_IN = 604800;

    private static long appId;
    private static String appSecret;
    private static OnAuthListener listener;

    public static void register(Context context, long id, String secret, OnAuthListener authListener) {
        appId = id;
        appSecret = secret;
        listener = authListener;
    }

    public static void unregister(Context context) {
        listener = null;
    }

    public static void auth(Context context, String extra) {
        final OnAuthListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == 0 || appSecret == null || appSecret.length() == 0) {
                    target.onAuthFail(-1, "invalid app key");
                    return;
                }
                WeiboToken token = new WeiboToken();
                token.accessToken = "qwb-token-" + appId + "-" + System.nanoTime();
                token.expiresIn = EXPIRES_IN;
                token.openID = "qwb-openid-" + appId;
                token.refreshToken = "qwb-refresh-" + appId;
                target.onAuthPassed("qwb_user_" + appId, token);
            }
        });
    }
}
