package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.c;
import com.sina.weibo.sdk.exception.WeiboException;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them)) and the Weibo app's sign-in.
 * a(listener) asks the Weibo app; it answers as an activity result (request code 32973) with a
 * token, uid and lifetime made for the app key, or with an error when the key or redirect URI is
 * missing. a(requestCode, resultCode, data), called from the app's onActivityResult, reads it:
 * cancelled or empty is a cancel. Only the first answer to a request counts.
 */
public class SsoHandler {
    public static final int REQUEST_CODE = 32973;
    private static final String EXPIRES_IN = "157679999";

    private final com.sina.weibo.sdk.auth.a authInfo;
    private c listener;

    public SsoHandler(Activity activity, com.sina.weibo.sdk.auth.a authInfo) {
        this.authInfo = authInfo;
    }

    public void a(c authListener) {
        listener = authListener;
        final Intent data = new Intent();
        if (empty(authInfo.appKey) || empty(authInfo.redirectUrl)) {
            data.putExtra("error", "invalid_client");
        } else {
            data.putExtra("access_token", "wb-token-" + authInfo.appKey + "-" + System.nanoTime());
            data.putExtra("expires_in", EXPIRES_IN);
            data.putExtra("remind_in", EXPIRES_IN);
            data.putExtra("uid", String.valueOf(Math.abs(authInfo.appKey.hashCode())));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a(REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }

    public void a(int requestCode, int resultCode, Intent data) {
        c target = listener;
        if (requestCode != REQUEST_CODE || target == null) {
            return;
        }
        listener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            target.onCancel();
        } else if (data.hasExtra("error")) {
            target.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else {
            Bundle values = data.getExtras();
            target.onComplete(values);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }
}
