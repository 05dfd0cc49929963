/*
 * Wires the Tencent QQ SDK into the share framework. setCredentials builds the Tencent instance
 * and reloads any saved token, and authorize runs the SDK login and stores the resulting token
 * through shareContext. shareWithInfo sends content to QQ or Qzone by controller id, and
 * cancelAuthorize fetches the user's profile over HTTP, authorizing first when no usable token is
 * held. The token, userInfo, openId and listener fields are shared state: these flows write them
 * and the notify helpers read them. SDK results reach whichever IUiListener is stored in
 * uiListener, handed over through onActivityResult.
 */
package com.yy.android.sharesdk.qzone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.zone.tauth.TencentOpenAPI;
import com.tencent.zone.tauth.bean.OpenId;
import com.tencent.zone.tauth.http.Callback;
import com.yy.android.sharesdk.ShareController;
import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.core.ShareContext;
import com.yy.android.sharesdk.core.ShareListener;
import com.yy.android.sharesdk.core.ShareUser;
import com.yy.android.sharesdk.http.HttpCallback2;
import com.yy.android.sharesdk.http.HttpManager;
import com.yy.android.sharesdk.http.HttpRequest;
import com.yy.android.sharesdk.log.Logger2;
import com.yy.android.sharesdk.model.RecordListener;
import com.yy.android.sharesdk.model.ShareContent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QZoneController extends ShareController {
    private static final String LOG_TAG = "QZoneV2Controller";
    private static final String GENDER_MALE = "\u7537";

    /**
     * Created in setCredentials only once checkReady passes; until then it is null, and the share
     * methods return without any callback while it is null.
     */
    private Tencent tencent;
    private String openId;
    /**
     * In-memory token: written by login, the login-intent handler and requestInfo, cleared by
     * isValid, and handed to listeners by notifySuccess and the share callbacks.
     */
    private QZoneTokenInfo token;
    private UserInfo2 userInfo;
    /**
     * Listener from the latest authorize call; the login callbacks and LoginResultHandler report
     * to it.
     */
    private ShareListener listener;
    /**
     * Created by authorize, so getLoginHandler returns null before the first authorize call.
     */
    private LoginResultHandler loginHandler;
    // System property standin.share (http://127.0.0.1:PORT) points it at a stand-in.
    private String userInfoUrlTemplate = System.getProperty("standin.share", "https://graph.qq.com") + "/user/get_user_info?access_token=%s&oauth_consumer_key=%s&openid=%s";

    public QZoneController(ShareContext onRecordListener, int controllerId) {
        super(onRecordListener, controllerId);
    }

    @Override
    public void setCredentials(String appId, String appSecret, String redirectUri, RecordListener onRecordListener) {
        super.setCredentials(appId, appSecret, redirectUri, onRecordListener);
        // checkReady gets a null listener here, so a missing app id or SDK fails silently and
        // tencent stays null.
        if (!checkReady(null)) {
            return;
        }

        Logger2.info("class exist ,  tencnet , appKey = %s, onRecordListener.getContext() = %s ",
                appId, shareContext.getContext() == null);
        tencent = Tencent.createInstance(appId, shareContext.getContext().getApplicationContext());
        // With a null listener, requestInfo only reloads the token saved for this controller id
        // into the token field.
        requestInfo(null);
    }

    @Override
    public boolean isAuthorized() {
        // Reports only whether the QQ app package is present on the device, not whether a token is
        // held.
        return isQQInstalled();
    }

    @Override
    public void authorize(final Activity activity, final ShareListener listener) {
        Logger2.info(LOG_TAG, " QZoneV2 bind ");
        if (!checkReady(listener)) {
            return;
        }
        this.listener = listener;
        loginHandler = new LoginResultHandler();

        // A Handler built with no arguments binds to the calling thread's Looper, so authorize
        // must run on a thread that has one; the login then starts on a later pass of that loop.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An existing session is logged out first so the SDK login starts without it.
                if (tencent.isSessionValid()) {
                    tencent.logout(activity);
                }
                login(activity);
            }
        });
    }

    private void login(Activity activity) {
        // Replacing the shared uiListener routes the login result, forwarded through
        // onActivityResult, to this callback.
        uiListener = new IUiListener() {
            @Override
            public void onComplete(Object arg0) {
                try {
                    Log.e("devuser", " tencent.login onComplete ");
                    // getString throws when access_token, expires_in or openid is missing; the
                    // catch below turns that into a failure callback.
                    JSONObject obj = (JSONObject) new JSONTokener(arg0.toString()).nextValue();
                    String accessToken = obj.getString("access_token");
                    String expires_in = obj.getString("expires_in");
                    openId = obj.getString("openid");
                    if (!TextUtils.isEmpty(accessToken)) { // check the response, if empty, then return onFail();
                        token = new QZoneTokenInfo();
                        token.setAppId(getAppId());
                        token.setAccessToken(accessToken);
                        token.setOpenId(openId);
                        // A non-numeric expires_in leaves expiresIn at 0, and isTokenValid then
                        // reports the token as expired.
                        if (expires_in.matches("[0-9]+"))
                            token.setExpiresIn(Long.parseLong(expires_in));
                        // Auth time is kept in seconds, the same unit as expiresIn and the clock
                        // in isTokenValid.
                        token.setAuthTime(System.currentTimeMillis() / 1000l);
                        // The token is saved under this controller id before success is posted, so
                        // requestInfo can reload it later.
                        shareContext.saveToken(token, getControllerId());
                        notifySuccess(QZoneController.this.listener);
                    } else {
                        notifyFail(QZoneController.this.listener);
                    }

                } catch (Exception e) {
                    notifyFail(QZoneController.this.listener);
                }
            }

            @Override
            public void onError(UiError arg0) {
                notifyFail(QZoneController.this.listener);
            }

            @Override
            public void onCancel() {
                notifyCancel(QZoneController.this.listener);
            }
        };
        tencent.login(activity, "all", uiListener);
    }

    @Override
    public void cancelAuthorize(final Activity activity, final ShareListener listener) {
        if (!checkReady(listener)) {
            return;
        }
        // A token without an access token or open id triggers authorize first; the wrapper
        // listener fetches the profile on success and passes failure or cancel straight to the
        // caller's listener.
        if (token == null || TextUtils.isEmpty(token.getAccessToken()) || TextUtils.isEmpty(token.getOpenId())) {
            authorize(activity, new ShareListener() { // must authorize before fetching user info
                @Override
                public void onCompleteSuc(AccessToken t, ShareUser u, String url) {
                    fetchUserInfoByUrl(listener);
                }

                @Override
                public void onFail(int msg) {
                    if (listener != null)
                        listener.onFail(msg);
                }

                @Override
                public void onCancel() {
                    if (listener != null)
                        listener.onCancel();
                }

                @Override
                public boolean isGetCode() {
                    return false;
                }
            });
        } else {
            fetchUserInfoByUrl(listener);
        }
    }

    @Override
    public void requestInfo(ShareListener listener) {
        if (!checkReady(listener)) {
            return;
        }
        // The in-memory token is used only when a listener is given; with a null listener the
        // method falls through and reloads from shareContext, overwriting the field.
        if (token != null && listener != null) {
            if (token.isTokenValid())
                listener.onCompleteSuc(token, userInfo, null);
            else
                listener.onFail(9);
            return;
        }

        AccessToken temp = shareContext.obtainToken(getControllerId());
        if (temp != null) {
            // The cast requires that tokens saved under this controller id are QZoneTokenInfo
            // instances.
            token = (QZoneTokenInfo) temp;
            if (listener != null) {
                if (token.isTokenValid())
                    listener.onCompleteSuc(token, userInfo, null);
                else
                    listener.onFail(9);
            }
        } else {
            // With no saved token, a given listener gets code 21.
            if (listener != null) {
                listener.onFail(21);
            }
        }
    }

    @Override
    public void logout(ShareListener listener) {
        if (!checkReady(listener)) {
            return;
        }
        // Called for its side effect of clearing token and userInfo before the saved copy is
        // removed.
        isValid();
        shareContext.clearToken(getControllerId());
        tencent.logout(shareContext.getContext());
        listener.onCompleteSuc(null, null, null);
    }

    @Override
    public void shareWithInfo(Activity activity, ShareContent content, ShareListener listener) {
        if (!checkReady(listener)) {
            return;
        }
        // Both Tencent activities must be declared in this app's package; otherwise the listener
        // gets code 29 and nothing is shared.
        if (!isAuthActivityInstalled()) {
            listener.onFail(29);
            return;
        }
        // Controller id 6 sends to QQ and 8 to Qzone; any other id returns with no callback.
        if (getControllerId() == 6) {
            shareToQQ(activity, content.getTitle(), content.getSummary(), content.imageUrl, content.getTargetUrl(), listener);
        } else if (getControllerId() == 8) {
            shareToQzone(activity, content.getTitle(), content.getSummary(), content.imageUrl, content.getTargetUrl(), listener);
        }

    }

    @Override
    public boolean isValid() {
        // Clears the cached token and profile and always returns true; logout relies on the
        // clearing.
        token = null;
        userInfo = null;
        return true;
    }

    public LoginResultHandler getLoginHandler() {
        return loginHandler;
    }

    /**
     * Handles a login result delivered as intent extras: it builds and saves a token from them,
     * then resolves the open id over the network when a QQ number is present, reporting to the
     * listener set by authorize.
     */
    public class LoginResultHandler {
        public void handleLoginResult(Intent intent) {
            Bundle extras = intent.getExtras();
            String raw = extras.getString("raw");
            String accessToken = extras.getString("access_token");
            String expires_in = extras.getString("expires_in");
            String error = extras.getString("error");
            String error_description = extras.getString("error_description");
            String qqNum = extras.getString("qq_num");

            Logger2.verbose(LOG_TAG, String.format("expires_in:%s,qqNum:%s", expires_in, qqNum));
            // The token is saved before the open id is known; handleOpenId fills the open id in
            // and saves again.
            token = new QZoneTokenInfo();
            token.setAppId(getAppId());
            token.setAccessToken(accessToken);
            if (expires_in.matches("[0-9]+"))
                token.setExpiresIn(Long.parseLong(expires_in));
            token.setQqNum(qqNum);
            token.setAuthTime(System.currentTimeMillis() / 1000l);
            shareContext.saveToken(token, getControllerId());
            // Only a non-empty qq_num starts the open-id lookup; without one, this path makes no
            // listener callback.
            if (!TextUtils.isEmpty(qqNum)) {
                fetchOpenId(accessToken);
            }
        }

        private void fetchOpenId(String accessToken) {
            // A null access token skips the lookup, again with no callback.
            if (accessToken != null)
                TencentOpenAPI.openid(accessToken, new Callback() {
                    @Override
                    public void onCancel(int arg0) {
                        onOpenIdCancel();
                    }

                    @Override
                    public void onSuccess(Object arg0) {
                        handleOpenId(arg0);
                    }

                    @Override
                    public void onFail(int arg0, String arg1) {
                        onOpenIdFail();
                    }
                });
        }

        private void onOpenIdCancel() {
            notifyCancel(listener);
        }

        private void handleOpenId(Object response) {
            // Any response that is not an OpenId is ignored without notifying the listener.
            if (!(response instanceof OpenId))
                return;
            openId = ((OpenId) response).getOpenId();
            Logger2.verbose(" QZone V2 openId = %s", openId);
            if (token != null)
                token.setOpenId(openId);
            shareContext.saveToken(token, getControllerId());
            notifySuccess(listener);
        }

        private void onOpenIdFail() {
            // Posted so that failure code 23 reaches the listener on the handler's thread, like
            // the other notify helpers.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail(23);
                    }
                }
            });
        }
    }

    /**
     * Builds the QQ share bundle and starts the share on the SDK's main-thread handler; the SDK
     * reply arrives through uiListener, which this method replaces, and is reported to the given
     * listener.
     */
    private void shareToQQ(final Activity activity, String title, String summary, String imageUrl, String targetUrl, final ShareListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // An http URL goes in as imageUrl and an existing local file as imageLocalUrl; anything
        // else is left out, so the share carries no image.
        if (isHttpUrl(imageUrl))
            params.putString("imageUrl", imageUrl);
        else if (fileExists(imageUrl))
            params.putString("imageLocalUrl", imageUrl);
        // A missing Tencent instance ends the call with no listener callback.
        if (tencent == null) {
            Logger2.error(LOG_TAG, " tencent == null ");
            return;
        }
        Handler qqHandler = ThreadManager.getMainHandler();
        qqHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    uiListener = new IUiListener() {
                        @Override
                        public void onComplete(Object arg0) {
                            Logger2.info(LOG_TAG, "-- QZone share onComplete --");
                            // Success hands back whatever token and profile are cached at that
                            // moment, with an empty URL.
                            listener.onCompleteSuc(token, userInfo, "");
                        }

                        @Override
                        public void onError(UiError e) {
                            if (e != null) {
                                Logger2.info("-- QZone share onError | message = %s ,detail = %s-- ", e.errorMessage, e.errorDetail);
                            }
                            listener.onFail(10);
                        }

                        @Override
                        public void onCancel() {
                            listener.onCancel();
                            Logger2.info(LOG_TAG, "-- QZone share onCancel --");
                        }
                    };
                    tencent.shareToQQ(activity, params, uiListener);
                }
            }
        });
    }

    /**
     * Same flow as shareToQQ, but for Qzone: the image goes in as a one-item list under imageUrl
     * with no http or file check, so a null image becomes a list holding null.
     */
    private void shareToQzone(final Activity activity, String title, String summary, String imageUrl, String targetUrl, final ShareListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 0);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        if (tencent == null) {
            Logger2.error(LOG_TAG, " tencent == null ");
            return;
        }
        Handler qqHandler = ThreadManager.getMainHandler();
        qqHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    uiListener = new IUiListener() {
                        @Override
                        public void onComplete(Object arg0) {
                            Logger2.info(LOG_TAG, "-- QZone share onComplete --");
                            listener.onCompleteSuc(token, userInfo, "");
                        }

                        @Override
                        public void onError(UiError e) {
                            if (e != null) {
                                Logger2.info("-- QZone share onError | message = %s ,detail = %s-- ", e.errorMessage, e.errorDetail);
                            }
                            listener.onFail(10);
                        }

                        @Override
                        public void onCancel() {
                            listener.onCancel();
                            Logger2.info(LOG_TAG, "-- QZone share onCancel --");
                        }
                    };
                    tencent.shareToQzone(activity, params, uiListener);
                }
            }
        });
    }

    private void fetchUserInfoByOpenApi(final ShareListener listener) {
        String accessToken = token.getAccessToken();
        String openId = token.getOpenId();
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
            TencentOpenAPI.userInfo(accessToken, getAppId(), openId, new Callback() {
                @Override
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        String response = obj.toString();
                        Logger2.verbose(LOG_TAG, response);
                        // text from the first ':' up to the first line break is taken as the nickname
                        int nameStart = response.indexOf(":");
                        int nameEnd = response.indexOf("\n");
                        String nickname = "";
                        if (nameEnd > nameStart) {
                            nickname = response.substring(nameStart, nameEnd);
                            Logger2.verbose("name =  %s", nickname.trim());
                        }
                        int urlStart = response.lastIndexOf(":");
                        String avatarUrl = null;
                        if (urlStart != -1) {
                            avatarUrl = "http" + response.substring(urlStart);
                            Logger2.info(" url = %s ", avatarUrl);
                        }
                        userInfo = new UserInfo2();
                        userInfo.setAvatarUrl(avatarUrl);
                        userInfo.setNickname(nickname);
                    }
                    notifySuccess(listener);
                }

                @Override
                public void onFail(int errCode, String msg) {
                    notifyFail(listener);
                }

                @Override
                public void onCancel(int num) {
                    notifyCancel(listener);
                }
            });
        } else {
            listener.onFail(21);
        }
    }

    /**
     * Fetches the profile from the user-info endpoint and caches it in userInfo. It reads token
     * directly, so callers must make sure token is non-null. A missing access token or open id
     * fails with 21 before any request is sent.
     */
    private void fetchUserInfoByUrl(final ShareListener listener) {
        String accessToken = token.getAccessToken();
        String openId = token.getOpenId();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
            listener.onFail(21);
            return;
        }
        // Fills the template's three slots in order: access token, app id, open id.
        String url = String.format(userInfoUrlTemplate, accessToken, getAppId(), openId);
        HttpRequest request = new HttpRequest(url, "GET", 4, new HttpCallback2() {
            @Override
            public void onResult(Object obj) {
                // A null result, a JSON parse error and a request error all report code 16.
                if (obj == null) {
                    if (listener != null) {
                        listener.onFail(16);
                    }
                } else {
                    String jsonStr = obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // optString returns an empty string for absent keys, so a missing field
                        // gives an empty nickname or avatar rather than an error.
                        String nickname = jsonObject.optString("nickname");
                        String gender = jsonObject.optString("gender");
                        String avatarUrl = jsonObject.optString("figureurl_qq_2");
                        UserInfo2 user = new UserInfo2();
                        user.setAvatarUrl(avatarUrl);
                        user.setNickname(nickname);
                        // Gender is 1 only when the value contains GENDER_MALE; any other value,
                        // including an empty one, becomes 2.
                        if (gender.contains(GENDER_MALE)) {
                            user.setGender(1);
                        } else {
                            user.setGender(2);
                        }
                        userInfo = user;
                        if (listener != null) {
                            // Success passes a null token, unlike notifySuccess, so the caller
                            // gets only the profile here.
                            listener.onCompleteSuc(null, user, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFail(16);
                        }
                    }
                }
            }

            @Override
            public void onError(Object obj) {
                if (listener != null) {
                    listener.onFail(16);
                }
            }
        });
        HttpManager.getInstance().sendRequest(request);
    }

    /**
     * The notify helpers post to handler so listener calls run on its thread, and each skips a
     * null listener.
     */
    private void notifyCancel(final ShareListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private void notifyFail(final ShareListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFail(16);
                }
            }
        });
    }

    /**
     * token and userInfo are read when the runnable runs, not when it is posted, so the listener
     * sees any later changes to them.
     */
    private void notifySuccess(final ShareListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCompleteSuc(token, userInfo, null);
                }
            }
        });
    }



    /**
     * Probes for the Tencent SDK classes by name so checkReady can report code 26 when they are
     * absent; a ClassNotFoundException yields false.
     */
    private boolean hasSdkClasses() {
        boolean exist = false;
        try {
            Class Tencent = Class.forName("com.tencent.tauth.Tencent");
            Class IUiListener = Class.forName("com.tencent.tauth.IUiListener");
            if (Tencent != null && IUiListener != null)
                exist = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * Looks up the two Tencent activities under this app's own package name; a null context, or a
     * NameNotFoundException for either activity, gives false.
     */
    public boolean isAuthActivityInstalled() {
        boolean installed = false;
        try {
            Context c = shareContext.getContext();
            if (c != null) {
                PackageManager localPackageManager = c.getPackageManager();
                ActivityInfo authAI = localPackageManager.getActivityInfo(new ComponentName(c.getPackageName(), "com.tencent.tauth.AuthActivity"), 0);
                ActivityInfo authCI = localPackageManager.getActivityInfo(new ComponentName(c.getPackageName(), "com.tencent.connect.common.AssistActivity"), 0);
                if (authAI != null && authCI != null) {
                    installed = true;
                }
            }

        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            Logger2.verbose(LOG_TAG, " createInstance() error --end ,localNameNotFoundException ");
        }

        return installed;
    }

    /**
     * Checks the app id first (code 28), then the SDK classes (code 26), notifying only a non-null
     * listener; callers return at once on false.
     */
    private boolean checkReady(final ShareListener listener) {
        if (TextUtils.isEmpty(appId)) {
            if (listener != null)
                listener.onFail(28);
            return false;
        }
        if (!hasSdkClasses()) {
            if (listener != null) {
                listener.onFail(26);
            }
            return false;
        }
        return true;
    }

    /**
     * Default SDK listener that only logs. Login and the share methods replace it, and
     * onActivityResult hands the current value to the SDK, so a result goes to whichever flow set
     * it last.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object arg0) {
            Logger2.info(LOG_TAG, "-- QZone share onComplete --");

        }

        @Override
        public void onError(UiError e) {
            if (e != null) {
                Logger2.info("-- QZone share onError | message = %s ,detail = %s-- ", e.errorMessage, e.errorDetail);
            }
        }

        @Override
        public void onCancel() {
            Logger2.info(LOG_TAG, "-- QZone share onCancel --");
        }
    };

    private boolean isQQInstalled() {
        boolean installed = false;
        try {
            Context context = shareContext.getContext();
            // GET_UNINSTALLED_PACKAGES also matches a package removed with its data kept; a
            // NameNotFoundException leaves the result false.
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * Request codes 10103 and 10104 go to Tencent.onActivityResultData, and 11101 goes to
     * handleLoginData only once tencent exists; both use the current uiListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
        if (requestCode == 11101 && tencent != null) {
            tencent.handleLoginData(data, uiListener);
        }
    }
}
