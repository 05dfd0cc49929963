package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them)) for the Weibo app behind g.
 * It takes a share as the Weibo app would and answers the way it does: by starting the sharing
 * activity again with the answer in its intent, which the app hands to handleWeiboResponse. A
 * share without a token first signs in. A message the app cannot take is refused by sendRequest.
 */
class WeiboApp implements g {
    static final int SUPPORT_API = 10351;

    private static final String EXTRA_CODE = "standin.weibo.errCode";
    private static final String EXTRA_TRANSACTION = "standin.weibo.transaction";

    private final Context context;
    private final String appKey;

    WeiboApp(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public boolean isWeiboAppInstalled() {
        return true;
    }

    @Override
    public boolean registerApp() {
        return appKey != null && appKey.length() > 0;
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        return true;
    }

    @Override
    public int getWeiboAppSupportAPI() {
        return SUPPORT_API;
    }

    @Override
    public boolean sendRequest(Activity activity, l request) {
        return request != null && request.c != null && request.c.a != null && request.c.a.checkArgs()
                && answer(activity, request.a);
    }

    @Override
    public boolean sendRequest(Activity activity, n request) {
        return request != null && request.c != null && request.c.checkArgs() && answer(activity, request.a);
    }

    @Override
    public boolean sendRequest(final Activity activity, final n request, com.sina.weibo.sdk.auth.a authInfo,
                               String token, final com.sina.weibo.sdk.auth.c authListener) {
        if (token != null && token.length() > 0) {
            return sendRequest(activity, request);
        }
        if (request == null || request.c == null || !request.c.checkArgs()) {
            return false;
        }
        new SsoHandler(activity, authInfo).a(new com.sina.weibo.sdk.auth.c() {
            @Override
            public void onComplete(Bundle values) {
                if (authListener != null) {
                    authListener.onComplete(values);
                }
                answer(activity, request.a);
            }

            @Override
            public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
                if (authListener != null) {
                    authListener.onWeiboException(e);
                }
            }

            @Override
            public void onCancel() {
                if (authListener != null) {
                    authListener.onCancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, f.b handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_CODE)) {
            return false;
        }
        c response = new c();
        response.a = intent.getStringExtra(EXTRA_TRANSACTION);
        response.b = intent.getIntExtra(EXTRA_CODE, 2);
        handler.a(response);
        return true;
    }

    private boolean answer(final Activity activity, String transaction) {
        final Intent answer = new Intent(activity, activity.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(EXTRA_CODE, 0);
        answer.putExtra(EXTRA_TRANSACTION, transaction);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(answer);
            }
        });
        return true;
    }
}
