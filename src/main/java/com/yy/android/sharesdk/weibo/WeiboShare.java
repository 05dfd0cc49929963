/*
 * Connects the share controller interface to the Weibo SDK. It logs in through SSO and keeps the
 * result twice: as a WeiboAccessToken saved through shareContext, and as an SDK token persisted by
 * WeiboTokenStore. It fetches and caches the user profile over HTTP, and shares text, image or
 * web-page content. Sharing runs in an AsyncTask that prepares the API object and the stored token
 * and then sends a multi-part request. The outcome arrives later through handleIntent and
 * onResponse, which report to the listener kept in authCallback. onActivityResult must be
 * forwarded so it reaches the ssoHandler created by authorize.
 */
package com.yy.android.sharesdk.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.c;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.g;
import com.sina.weibo.sdk.api.share.l;
import com.sina.weibo.sdk.api.share.n;
import com.sina.weibo.sdk.api.share.r;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.yy.android.sharesdk.ShareController;
import com.yy.android.sharesdk.model.ShareContent;
import com.yy.android.sharesdk.http.HttpRequest;
import com.yy.android.sharesdk.http.RequestParams;
import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.core.ResultCallback;
import com.yy.android.sharesdk.core.ShareContext;
import com.yy.android.sharesdk.core.ShareListener;
import com.yy.android.sharesdk.core.ShareUser;
import com.yy.android.sharesdk.log.Logger2;
import com.yy.android.sharesdk.weixin.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShare extends ShareController {

    private static final int THUMBNAIL_SIZE = 150;
    /**
     * This is a double so that data.length / MAX_IMAGE_BYTES in compressBitmap keeps its fraction;
     * 96 * 1024 is 98304 bytes.
     */
    private static final double MAX_IMAGE_BYTES = 96 * 1024;

    private static final String RESP_ACCESS_TOKEN = "access_token";
    private static final String RESP_EXPIRES_IN = "expires_in";
    /**
     * Permission list handed to authInfo when authorize or shareAsync first builds it.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    private static final String RESP_REMIND_IN = "remind_in";
    private static final String RESP_UID = "uid";
    private static final String PARAM_SOURCE = "source";
    private static final String PARAM_ACCESS_TOKEN = "access_token";
    private static final String PARAM_UID = "uid";

    // System property standin.share (http://127.0.0.1:PORT) points both URLs at a stand-in.
    private static final String HOST = System.getProperty("standin.share", "https://api.weibo.com");
    private static final String URL_USER_SHOW = HOST + "/2/users/show.json";
    private static final String URL_REVOKE_TOKEN = HOST + "/oauth2/revokeoauth2";

    private static final String JSON_SCREEN_NAME = "screen_name";
    private static final String JSON_ID = "id";
    private static final String JSON_NAME = "name";
    private static final String JSON_PROFILE_IMAGE_URL = "profile_image_url";

    /**
     * SDK-side token. authorize and the callback in sendWithAuth set it, shareAsync loads it from
     * WeiboTokenStore while it is still null, and requestInfo checks it.
     */
    private com.sina.weibo.sdk.auth.b weiboToken;
    /**
     * Token handed to listeners and to shareContext. authorize or requestInfo sets it, and isValid
     * resets it to null.
     */
    private WeiboAccessToken token;
    /**
     * Profile cached by requestUserInfo. Once it is set, cancelAuthorize answers from it without a
     * request until isValid clears it.
     */
    private WeiboUserInfo userInfo;
    private com.sina.weibo.sdk.auth.a authInfo = null;
    private SsoHandler ssoHandler = null;
    private g weiboApi;
    /**
     * Listener that onResponse reports share results to. It is set when a share starts and cleared
     * by logout.
     */
    private ShareListener authCallback;

    public WeiboShare(ShareContext shareContext, int channel) {
        super(shareContext, channel);
    }

    public com.sina.weibo.sdk.auth.b getWeiboToken() {
        return weiboToken;
    }

    @Override
    public boolean isAuthorized() {
        if (weiboApi == null) {
            weiboApi = r.a(shareContext.getContext(), getAppId());
        }
        // The result depends only on whether the Weibo app is installed; no token is checked.
        return weiboApi.isWeiboAppInstalled();
    }

    private boolean parseResult(String response) {
        boolean ret = false;
        try {
            JSONObject json = new JSONObject(response);
            // getString throws JSONException when "result" is missing, which ends in the catch and
            // returns false. Only the exact text "true" gives true.
            String result = json.getString("result");
            Logger2.info(" result = %s", result);
            if (!TextUtils.isEmpty(result)) {
                if (result.equals("true")) {
                    ret = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void fetchUserInfo(Context ctx, ResultCallback cb) {
        HttpRequest http = new HttpRequest();
        // Without an appId or a token nothing is sent and cb is never called.
        if (!TextUtils.isEmpty(appId) && token != null) {
            RequestParams params = new RequestParams();
            params.putStringValue(PARAM_SOURCE, appId);
            params.putStringValue(PARAM_ACCESS_TOKEN, token.getAccessToken());
            params.putStringValue(PARAM_UID, token.getUid());
            http.send(ctx, URL_USER_SHOW, "GET", params, null, token.getAccessToken(), null, cb);
        }
    }

    private boolean revokeToken(Context ctx) {
        HttpRequest http = new HttpRequest();
        boolean ret = false;
        if (!TextUtils.isEmpty(appId) && token != null) {
            RequestParams params = new RequestParams();
            params.putStringValue(PARAM_ACCESS_TOKEN, token.getAccessToken());
            http.send(ctx, URL_REVOKE_TOKEN, "GET", params, null, token.getAccessToken(), null, new ResultCallback() {
                @Override
                public void onResult(Object response) {
                    if (response != null) {
                        if (response instanceof String) {
                            String respStr = (String) response;
                            Logger2.info(" response = %s", respStr);
                            if (respStr != null) {
                                parseResult(respStr);
                            }
                        }
                    }
                }
            });
            // true only means the request was dispatched. The revoke outcome arrives later in the
            // callback, which only logs it and parses it.
            ret = true;
        }

        return ret;
    }

    private WeiboUserInfo parseUserInfo(String response) {
        WeiboUserInfo user = null;
        try {
            // user is created before parsing, so any field missing from the JSON reads as an empty
            // string through optString. Only invalid JSON makes the result null.
            user = new WeiboUserInfo();
            JSONObject json = new JSONObject(response);
            String screenName = json.optString(JSON_SCREEN_NAME);
            String name = json.optString(JSON_NAME);
            String profileImgUrl = json.optString(JSON_PROFILE_IMAGE_URL);
            String uid = json.optString(JSON_ID);
            String gender = json.optString("gender");

            // 1 = male, 2 = female, 0 = unknown
            if (!TextUtils.isEmpty(gender)) {
                // Any non-empty value that does not start with "m" counts as 2, so "f" and "n"
                // both give 2.
                if (gender.startsWith("m")) {
                    user.setGender(1);
                } else {
                    user.setGender(2);
                }
            } else {
                user.setGender(0);
            }

            Logger2.verbose(" screenName = %s,name= %s,profileImgUrl = %s", screenName, name, profileImgUrl);
            user.setSnsId(uid);
            user.setNick(screenName);
            user.setName(name);
            user.setPortraitUrl(profileImgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }

    private void requestUserInfo(Activity act, final ShareListener listener) {
        fetchUserInfo(act.getApplicationContext(), new ResultCallback() {
            @Override
            public void onResult(Object response) {
                // A null or non-String response returns without notifying the listener. An empty
                // string keeps the previous userInfo and still notifies.
                if (response != null) {
                    if (response instanceof String) {
                        String respStr = (String) response;
                        Logger2.verbose(" response = %s", respStr);
                        if (!TextUtils.isEmpty(respStr)) {
                            userInfo = parseUserInfo(respStr);
                        }
                        notifyUserInfo(listener);
                    }
                }
            }
        });
    }

    private void notifyUserInfo(final ShareListener listener) {
        // The listener call is posted to handler, so it runs on that handler's thread rather than
        // on the HTTP callback's thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    // 16 is reported both when parsing failed and when no profile was ever stored.
                    if (userInfo == null) {
                        listener.onFail(16);
                    } else {
                        listener.onCompleteSuc(token, userInfo, null);
                    }
                }
            }
        });
    }

    private boolean checkConfig(ShareListener listener) {
        boolean ret = false;
        // appId, appKey and redirectUri must all be non-empty; otherwise the listener gets 28 and
        // the caller returns.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(redirectUri)) {
            ret = true;
        } else {
            if (listener != null) {
                listener.onFail(28);
            }
        }
        return ret;
    }

    /**
     * Answers from the cached profile when there is one. Otherwise it makes sure a valid token
     * exists, logging in through authorize if needed, and then fetches the profile, so the
     * listener ends with the token and user or with a failure code.
     */
    @Override
    public void cancelAuthorize(final Activity act, final ShareListener listener) {
        if (!checkConfig(listener)) {
            return;
        }
        if (userInfo != null) {
            if (listener != null) {
                listener.onCompleteSuc(token, userInfo, null);
            }
        } else {
            // A token is reused only while isTokenValid holds, so an expired one forces a new
            // login.
            boolean exists = token != null && token.isTokenValid();
            if (!exists) {
                loginV2(act, new ShareListener() {
                    @Override
                    public void onCompleteSuc(AccessToken token, ShareUser user, String msg) {
                        // The outer listener is passed on so it receives the profile, not the bare
                        // token from authorize.
                        requestUserInfo(act, listener);
                    }

                    @Override
                    public void onFail(int result) {
                        if (listener != null) {
                            listener.onFail(result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public boolean isGetCode() {
                        return false;
                    }
                });
            } else {
                requestUserInfo(act, listener);
            }
        }
    }

    /**
     * Reports the current token without any network call. A cached token succeeds at once only
     * when a listener is given. Otherwise the token is loaded from shareContext, and success also
     * needs weiboToken to be set with a() true, else 9. When no token is stored the result is 21.
     */
    @Override
    public void requestInfo(ShareListener listener) {
        if (!checkConfig(listener)) {
            return;
        }
        if (token != null && listener != null) {
            listener.onCompleteSuc(token, null, null);
        } else {
            AccessToken accessToken = shareContext.obtainToken(getControllerId());
            if (accessToken != null) {
                // The stored token is cast, so shareContext must hold a WeiboAccessToken under
                // this controller id.
                token = (WeiboAccessToken) accessToken;
                if (listener != null) {
                    if (weiboToken != null && weiboToken.a()) {
                        listener.onCompleteSuc(token, null, null);
                    } else {
                        listener.onFail(9);
                    }
                }
            } else if (listener != null) {
                listener.onFail(21);
            }
        }
    }

    /**
     * Starts SSO login. Each call creates a new SsoHandler that replaces the old one, and
     * onActivityResult forwards only to the latest.
     */
    @Override
    public void authorize(final Activity act, final ShareListener listener) {
        if (weiboApi == null) {
            weiboApi = r.a(act.getApplicationContext(), getAppId());
            weiboApi.registerApp();
        }

        if (authInfo == null) {
            authInfo = new com.sina.weibo.sdk.auth.a(act.getApplicationContext(), getAppId(), getRedirectUri(), SCOPE);
        }

        ssoHandler = new SsoHandler(act, authInfo);
        ssoHandler.a(new com.sina.weibo.sdk.auth.c() {
            @Override
            public void onComplete(Bundle values) {

                Log.e("share_dev", " authorize onComplete ");

                String accessToken = values.getString(RESP_ACCESS_TOKEN);
                String expiresIn = values.getString(RESP_EXPIRES_IN);
                String remindIn = values.getString(RESP_REMIND_IN);
                String uid = values.getString(RESP_UID);
                // authTime is taken in seconds when the callback runs, on the same clock that
                // isTokenValid compares against.
                long createAt = System.currentTimeMillis() / 1000;
                Logger2.info(" expires_in = %s , uid = %s,createAt = %s ,remindIn = %s",
                        expiresIn, uid, createAt, remindIn);

                token = new WeiboAccessToken();
                token.setUid(uid);
                token.setExpiresIn(expiresIn);
                token.setAccessToken(accessToken);
                token.setAuthTime(createAt);
                // The remind_in value is what goes into refreshToken.
                token.setRefreshToken(remindIn);

                // The same bundle also builds the SDK token, which is persisted so shareAsync can
                // load it in a later process.
                weiboToken = com.sina.weibo.sdk.auth.b.a(values);
                WeiboTokenStore.save(act.getApplicationContext(), weiboToken);

                if (shareContext != null) {
                    shareContext.saveToken(token, getControllerId());
                }

                if (listener != null) {
                    listener.onCompleteSuc(token, null, null);
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Log.e("share_dev", " authorize onWeiboException ");

                if (listener != null) {
                    listener.onFail(6);
                }
            }

            @Override
            public void onCancel() {
                Log.e("share_dev", " authorize onCancel ");

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Drops the API object and the share listener, then calls isValid, which sends a revoke
     * request and clears the token and profile, and finally removes the stored token. Whether the
     * listener gets success or 22 depends only on shareContext.clearToken.
     */
    @Override
    public void logout(ShareListener listener) {
        weiboApi = null;
        authCallback = null;
        isValid();
        boolean ret = shareContext.clearToken(getControllerId());

        if (listener != null) {
            if (ret) {
                listener.onCompleteSuc(null, null, null);
            } else {
                listener.onFail(22);
            }
        }
    }

    @Override
    public void shareWithInfo(Activity act, ShareContent params, ShareListener listener) {
        shareAsync(act, params, listener);
    }

    private void loginV2(Activity act, ShareListener listener) {
        Logger2.error("share_dev", " V2 ");
        authorize(act, listener);
    }

    /**
     * Picks the message format by the installed app's API level. At or above 10351 it sends the
     * multi-part request, below that the single-message request, and an app without API support
     * gives 35.
     */
    @SuppressWarnings("unused")
    private void dispatchShare(Activity act, ShareContent params, ShareListener listener) {
        this.authCallback = listener;
        if (weiboApi == null) {
            weiboApi = r.a(act.getApplicationContext(), getAppId());
            weiboApi.registerApp();
        }

        if (weiboApi.isWeiboAppSupportAPI()) {
            int supportApi = weiboApi.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                sendMessageV2(act, params, listener);
            } else {
                sendLegacyMessage(act, params, listener);
            }
        } else {
            if (listener != null) {
                listener.onFail(35);
            }
        }
    }

    /**
     * Runs in an AsyncTask, so the file and network loading in buildImage stays off the calling
     * thread. The send itself also happens in doInBackground.
     */
    private void shareAsync(final Activity act, final ShareContent params, final ShareListener listener) {
        new AsyncTask<ShareContent, Void, Void>() {
            @Override
            protected Void doInBackground(ShareContent... params) {
                ShareContent item = params[0];
                // The check and creation of weiboApi happen under the instance lock, so two shares
                // running at once cannot both see null and create two objects.
                synchronized (WeiboShare.this) {
                    WeiboShare.this.authCallback = listener;
                    if (weiboApi == null) {
                        weiboApi = r.a(act.getApplicationContext(), getAppId());
                        weiboApi.registerApp();
                    }
                }

                if (authInfo == null) {
                    authInfo = new com.sina.weibo.sdk.auth.a(act.getApplicationContext(), getAppId(), getRedirectUri(),
                            SCOPE);
                }

                // Loading here gives sendWithAuth a weiboToken object even when authorize never
                // ran in this process, because load returns non-null for a non-null context.
                if (weiboToken == null) {
                    weiboToken = WeiboTokenStore.load(act.getApplicationContext());
                }

                sendWithAuth(act, item, listener);
                return null;
            }
        }.execute(params);
    }

    /**
     * Builds the single-object request for older app versions. The content type picks text, image
     * or web page, and any other type leaves the message empty.
     */
    private l buildSingleRequest(ShareContent params) {
        com.sina.weibo.sdk.api.a_2 message = new com.sina.weibo.sdk.api.a_2();
        // 0 = text, 1 = image, 2 = web page
        switch (params.type) {
        case 0:
            message.a = buildText(params);
            break;
        case 1:
            message.a = buildImage(params);
            break;
        case 2:
            message.a = buildWebpage(params);
            break;
        default:
            break;
        }

        l request = new l();
        // Two requests built in the same millisecond get the same value here.
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = message;

        return request;
    }

    private void sendLegacyMessage(Activity act, ShareContent params, ShareListener listener) {
        l request = buildSingleRequest(params);
        boolean sendRet = weiboApi.sendRequest(act, request);
        if (!sendRet && listener != null) {
            listener.onFail(0);
        }
    }

    private n buildMultiRequest(ShareContent params) {
        com.sina.weibo.sdk.api.b message = new com.sina.weibo.sdk.api.b();
        // The text object is always attached, and type 0 attaches it a second time in field c.
        message.a = buildText(params);

        switch (params.type) {
        case 0:
            message.c = buildText(params);
            break;
        case 1:
            message.b = buildImage(params);
            break;
        case 2:
            message.b = buildImage(params);
            message.c = buildWebpage(params);
            // The image must be built first because the web page takes its m value from it.
            message.c.m = message.b.m;
            break;
        default:
            break;
        }

        n request = new n();
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = message;
        return request;
    }

    private void sendMessageV2(Activity act, ShareContent params, ShareListener listener) {
        n request = buildMultiRequest(params);
        boolean sendRet = weiboApi.sendRequest(act, request);
        if (!sendRet && listener != null) {
            listener.onFail(0);
        }
    }

    private void sendWithAuth(final Activity act, ShareContent params, final ShareListener listener) {
        // Exceptions and cancels from this listener are ignored. Only a completed authorization
        // has an effect, replacing and persisting weiboToken.
        com.sina.weibo.sdk.auth.c authListener = new com.sina.weibo.sdk.auth.c() {

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                weiboToken = com.sina.weibo.sdk.auth.b.a(bundle);
                WeiboTokenStore.save(act.getApplicationContext(), weiboToken);
            }

            @Override
            public void onCancel() {
            }
        };

        if (weiboApi != null && params != null) {
            n request = buildMultiRequest(params);
            // weiboToken is dereferenced here, and shareAsync loads it before this call. A false
            // return reports 0 at once; otherwise the result comes later through onResponse.
            boolean sendRet = weiboApi.sendRequest(act, request, authInfo, weiboToken.d(), authListener);
            if (!sendRet && listener != null) {
                listener.onFail(0);
            }
        }
    }

    /**
     * Returns the bitmap unchanged when its encoding is already small enough. Otherwise each pass
     * divides both sides by the square root of the size ratio, so the area falls roughly in
     * proportion. For example, a 1001 x 801 image encoding to 393216 bytes gives a ratio of 4 and
     * a new size of 500 x 400.
     */
    private Bitmap compressBitmap(Bitmap bmp, Bitmap.CompressFormat format) {
        if (bmp == null) {
            return null;
        } else {
            Bitmap ret = bmp;
            if (ret == null) {
                return null;
            } else {
                // shrink until the encoded image fits into MAX_IMAGE_BYTES
                byte[] data = BitmapUtil.compress(ret, false, format);
                while (data.length > MAX_IMAGE_BYTES) {
                    double reson = data.length / MAX_IMAGE_BYTES;
                    // Subtracting 1 before dividing shrinks each side by at least a pixel even
                    // when the ratio is barely above 1, so the loop keeps making progress.
                    double width = (ret.getWidth() - 1) / Math.sqrt(reson);
                    double height = (ret.getHeight() - 1) / Math.sqrt(reson);
                    ret = BitmapUtil.scale(ret, width, height);
                    data = BitmapUtil.compress(ret, false, format);
                }
                return ret;
            }
        }
    }

    private WebpageObject buildWebpage(ShareContent params) {
        WebpageObject webpage = new WebpageObject();
        webpage.j = com.sina.weibo.sdk.c.n.a();
        webpage.k = params.getTitle();
        webpage.l = params.getText();
        webpage.h = params.targetUrl;
        // The title fills both k and o.
        webpage.o = params.getTitle();
        return webpage;
    }

    private TextObject buildText(ShareContent params) {
        TextObject text = new TextObject();
        text.n = params.getText();
        return text;
    }

    private ImageObject buildImage(ShareContent params) {
        ImageObject image = new ImageObject();

        Bitmap bmp = null;
        String url = params.imagePath;
        // Sources are tried in order: a supplied bitmap, then a local file, then an http URL
        // fetched on the calling thread. When none yields a bitmap, the ImageObject is returned
        // without image data.
        if (params.bitmap != null) {
            bmp = params.bitmap;
        } else if (fileExists(url)) {
            bmp = BitmapFactory.decodeFile(url);
        } else if (isHttpUrl(url)) {
            InputStream inputStream = null;
            try {
                URL httpUrl = new URL(params.imagePath);
                inputStream = httpUrl.openStream();
                bmp = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                // A failed download leaves bmp null instead of failing the share.
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        if (bmp != null) {
            bmp = compressBitmap(bmp, params.compressFormat);
            image.b(bmp);
            image.a(bmp);
        }

        return image;
    }

    /**
     * Sends a revoke request for the current token and then clears the token and profile in memory
     * either way. The result only says whether the request was sent.
     */
    @Override
    public boolean isValid() {
        boolean ret = false;
        ret = revokeToken(shareContext.getContext());
        // revokeToken reads the token for its request parameters, so clearing it must stay after
        // that call.
        token = null;
        userInfo = null;
        return ret;
    }

    /**
     * Does nothing until authorize has created ssoHandler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }

    /**
     * Creates and registers weiboApi if no share or login has done so yet, then hands it the
     * intent and the response.
     */
    public void handleIntent(Intent intent, f.b response) {
        if (weiboApi == null) {
            weiboApi = r.a(shareContext.getContext(), getAppId());
            weiboApi.registerApp();
        }
        weiboApi.handleWeiboResponse(intent, response);
    }

    /**
     * Maps response.b to the share listener. 0 succeeds with the current token, which is null if
     * no login ran; 1 gives 25; 2 and any other value give 10. Nothing happens while authCallback
     * is null, for example after logout.
     */
    public void onResponse(c response) {
        switch (response.b) {
        case 0:
            if (authCallback != null) {
                authCallback.onCompleteSuc(token, null, null);
            }
            break;
        case 1:
            if (authCallback != null) {
                authCallback.onFail(25);
            }
            break;
        case 2:
            if (authCallback != null) {
                authCallback.onFail(10);
            }
            break;
        default:
            if (authCallback != null) {
                authCallback.onFail(10);
            }
            break;
        }
    }
}
