package com.tencent.weibo.android.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.android.model.AccountModel;
import com.tencent.weibo.android.model.ModelResult;
import com.tencent.weibo.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent Weibo service behind UserAPI and WeiboAPI: a call without a token is
 * answered as expired, a post without text as failed, the rest with the user of the token or the
 * new post's id. Answers arrive on the main thread, as the SDK's do.
 */
class TencentWeiboService {
    private static int postSequence;

    static void answer(AccountModel account, boolean valid, JSONObject data, final HttpCallback callback) {
        final ModelResult result;
        String token = account == null ? null : account.getAccessToken();
        if (token == null || token.length() == 0) {
            result = new ModelResult(false, true, null);
        } else if (!valid) {
            result = new ModelResult(false, false, "{\"ret\":1,\"msg\":\"error\"}");
        } else {
            JSONObject body = new JSONObject();
            try {
                body.put("ret", 0);
                body.put("data", data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result = new ModelResult(true, false, body);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    static JSONObject user(AccountModel account) {
        JSONObject user = new JSONObject();
        try {
            String id = account.getAccessToken() == null ? "" : Integer.toHexString(account.getAccessToken().hashCode());
            user.put("name", "qwb_" + id);
            user.put("nick", "QQ Weibo user " + id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }

    static JSONObject post() {
        JSONObject post = new JSONObject();
        try {
            synchronized (TencentWeiboService.class) {
                post.put("id", String.valueOf(++postSequence));
            }
            post.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return post;
    }
}
