package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for QQ's SDK and the QQ app behind it. QQ answers a sign-in with a token and open id
 * made for the app id, and a share with success when it names what QQ needs (a title and a target
 * URL, and for QZone at least one image entry). The answer comes back as QQ's activity result
 * (request code 11101 for sign-in, 10103 for QQ and 10104 for QZone shares) and is read by
 * handleLoginData / onActivityResultData, as the app's onActivityResult does with a real result.
 * Only the first answer to a request counts.
 */
public class Tencent {
    static final int REQUEST_LOGIN = 11101;
    static final int REQUEST_QQ_SHARE = 10103;
    static final int REQUEST_QZONE_SHARE = 10104;
    private static final String EXTRA_RESPONSE = "key_response";
    private static final String EXTRA_ERROR = "key_error_code";
    private static final String EXTRA_ERROR_MSG = "key_error_msg";
    private static final long EXPIRES_IN = 7776000;

    private static Object pending;

    private final String appId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            accessToken = "qq-token-" + appId + "-" + System.nanoTime();
            answer.put("ret", 0);
            answer.put("access_token", accessToken);
            answer.put("expires_in", String.valueOf(EXPIRES_IN));
            answer.put("openid", "qq-openid-" + appId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final Intent data = new Intent().putExtra(EXTRA_RESPONSE, answer.toString());
        post(REQUEST_LOGIN, data, listener);
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(REQUEST_QQ_SHARE, params, notEmpty(params.getString("title"))
                && notEmpty(params.getString("targetUrl")), listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        List<String> images = params.getStringArrayList("imageUrl");
        share(REQUEST_QZONE_SHARE, params, notEmpty(params.getString("title"))
                && notEmpty(params.getString("targetUrl")) && images != null && !images.isEmpty(), listener);
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        onActivityResultData(REQUEST_LOGIN, Activity.RESULT_OK, data, listener);
    }

    /**
     * Reads QQ's activity result: cancelled or empty is a cancel, an error code an error, else the
     * JSON answer completes.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        pending = null;
        return deliver(resultCode, data, listener);
    }

    private static boolean deliver(int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.getIntExtra(EXTRA_ERROR, 0) != 0) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR, 0), data.getStringExtra(EXTRA_ERROR_MSG), null));
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(EXTRA_RESPONSE)));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        }
        return true;
    }

    private void share(int requestCode, Bundle params, boolean complete, IUiListener listener) {
        final Intent data = new Intent();
        if (complete) {
            data.putExtra(EXTRA_RESPONSE, "{\"ret\":0}");
        } else {
            data.putExtra(EXTRA_ERROR, -6);
            data.putExtra(EXTRA_ERROR_MSG, "title, targetUrl or image missing");
        }
        post(requestCode, data, listener);
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }

    private static void post(int requestCode, final Intent data, final IUiListener listener) {
        final Object request = new Object();
        pending = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (pending == request) {
                    pending = null;
                    deliver(Activity.RESULT_OK, data, listener);
                }
            }
        });
    }
}
