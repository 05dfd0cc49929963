/*
 * Connects the share controller to the Tencent Weibo SDK. It obtains and caches an access token,
 * loads the user's name and nickname, posts text with an optional image, and reports outcomes to
 * ShareListener callbacks using numeric error codes. authorize registers an AuthResultListener
 * with AuthHelper; on success that listener builds a QWeiboToken, saves it through the
 * ShareContext and calls back. cancelAuthorize and shareWithInfo reuse a cached, unexpired token,
 * and otherwise run authorize with a wrapping listener that resumes the original request. The
 * token and userInfo fields are shared by every flow, and isValid and logout reset them.
 */
package com.yy.android.sharesdk.qqweibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.weibo.android.api.UserAPI;
import com.tencent.weibo.android.api.WeiboAPI;
import com.tencent.weibo.android.component.Authorize;
import com.tencent.weibo.android.component.sso.AuthHelper;
import com.tencent.weibo.android.component.sso.OnAuthListener;
import com.tencent.weibo.android.component.sso.WeiboToken;
import com.tencent.weibo.android.model.AccountModel;
import com.tencent.weibo.android.model.ModelResult;
import com.tencent.weibo.android.network.HttpCallback;
import com.yy.android.sharesdk.ShareController;
import com.yy.android.sharesdk.model.ShareContent;
import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.core.ShareContext;
import com.yy.android.sharesdk.core.ShareListener;
import com.yy.android.sharesdk.core.ShareUser;
import com.yy.android.sharesdk.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QWeiboSdkController extends ShareController {

    private static final String TAG3 = "QWeiboSdkController";

    private QWeiboToken token;

    private QWeiboUserInfo userInfo;

    private static final String DATA_KEY = "data";
    private static final String NICK_KEY = "nick";
    private static final String NAME_KEY = "name";


    public QWeiboSdkController(ShareContext shareContext, int sharePoint) {
        super(shareContext, sharePoint);
    }


    /**
     * Returns true whatever the token state, so callers cannot use it to skip authorize.
     */
    @Override
    public boolean isAuthorized() {
        return true;
    }

    @Override
    public void authorize(final Activity activity, final ShareListener shareListener) {

        // validateCredentials has already reported code 28 to the listener when the app id or key
        // is empty.
        if (!validateCredentials(shareListener)) {
            return;
        }

        // Kept in a field so getAuthListener can hand the same listener to other code.
        authListener = new AuthResultListener(activity, shareListener);
        AuthHelper.register(activity.getApplicationContext(), getAppId2(), getAppKey(), authListener);
        AuthHelper.auth(activity.getApplicationContext(), "");

        // With a null listener no callback fires; this only loads a previously saved token from
        // shareContext into the token field, if one exists.
        requestInfo(null);
    }


    @Override
    public void cancelAuthorize(final Activity activity, final ShareListener shareListener) {

        if (!validateCredentials(shareListener)) {
            return;
        }

        // Becomes true only when a non-empty access token exists and isTokenValid says it has not
        // expired.
        boolean getCode = false;

        UserAPI userApi = null;
        String at = getAccessToken();
        if (!TextUtils.isEmpty(at)) {
            AccountModel accountModel = new AccountModel(at);
            userApi = new UserAPI(accountModel);
            // token is non-null here because getAccessToken returns non-empty text only when token
            // is set.
            getCode = token.isTokenValid();
        }

        if (getCode) {
            fetchUserInfo(activity, shareListener, userApi);
        } else {
            // Without a usable token, authorize first. On success the wrapper fetches user info
            // for the caller, and it forwards failure and cancel unchanged.
            authorize(activity, new ShareListener() {

                @Override
                public void onCompleteSuc(AccessToken token, ShareUser user, String msg) {
                    // onAuthPassed sets the token field before invoking this callback, so the new
                    // token is read here.
                    String accessToken = getAccessToken();

                    if (accessToken == null) {
                        Logger2.info(TAG3, "QWeibo accessToken == null");
                    } else {

                        AccountModel accountModel = new AccountModel(accessToken);
                        UserAPI userApi = new UserAPI(accountModel);

                        if (userApi != null) {
                            fetchUserInfo(activity, shareListener, userApi);
                        } else {
                            Logger2.info(TAG3, "QWeibo userApi == null");
                        }
                    }
                }

                @Override
                public boolean isGetCode() {
                    return false;
                }

                @Override
                public void onFail(int err) {
                    if (null != shareListener) {
                        shareListener.onFail(err);
                    }
                }

                @Override
                public void onCancel() {
                    if (null != shareListener) {
                        shareListener.onCancel();
                    }
                }
            });
        }
    }

    /**
     * A cached token is reported at once, without checking its expiry. Otherwise the stored token
     * is loaded, and the listener gets code 9 when it has expired or 21 when none is stored.
     */
    @Override
    public void requestInfo(ShareListener shareListener) {

        if (!validateCredentials(shareListener)) {
            return;
        }

        if (token != null && shareListener != null) {
            shareListener.onCompleteSuc(token, userInfo, null);
        } else {
            AccessToken info = shareContext.obtainToken(getControllerId());

            // Logs true when nothing was stored for this controller id.
            Logger2.error(TAG3, " info = %s ", info == null);

            if (info != null) {
                // The cast assumes shareContext returns a QWeiboToken for this controller id.
                token = (QWeiboToken) info;
                if (shareListener != null) {
                    if (token.isTokenValid()) {
                        shareListener.onCompleteSuc(token, userInfo, null);
                    } else {
                        shareListener.onFail(9);
                    }
                }
            } else {
                if (shareListener != null) {
                    shareListener.onFail(21);
                }
            }
        }
    }

    @Override
    public void logout(ShareListener shareListener) {
        // isValid clears token and userInfo first, so a successful logout reports null for both.
        // shareListener must be non-null, and code 22 means clearToken returned false.
        isValid();
        boolean isSuc = shareContext.clearToken(getControllerId());

        if (isSuc) {
            shareListener.onCompleteSuc(token, userInfo, null);
        } else {
            shareListener.onFail(22);
        }
    }

    @Override
    public void shareWithInfo(final Activity activity, final ShareContent shareContent, final ShareListener shareListener) {

        if (!validateCredentials(shareListener)) {
            return;
        }
        // Stored so that weiboCallback can report the post result to this listener later.
        callback = shareListener;
        final String accessToken = getAccessToken();
        final String text = shareContent.getText();
        final String image = shareContent.image;
        // A true result from checkContent ends the share here.
        if (checkContent(shareListener, text)) {
            return;
        }

        boolean getCode = false;

        WeiboAPI weiboAPI = null;

        if (!TextUtils.isEmpty(accessToken)) {
            AccountModel accountModel = new AccountModel(accessToken);
            weiboAPI = new WeiboAPI(accountModel);
            getCode = token.isTokenValid();
        }

        // Without a valid token, authorize first and post from the success callback. The text and
        // image captured above are reused there.
        if (!getCode) {
            authorize(activity, new ShareListener() {

                @Override
                public void onCompleteSuc(AccessToken token, ShareUser user, String msg) {
                    String at = getAccessToken();
                    if (TextUtils.isEmpty(at)) {
                        Logger2.info(TAG3, " QWeiobo accessToken == null");
                    } else {
                        AccountModel accountModel = new AccountModel(at);
                        WeiboAPI weiboAPI = new WeiboAPI(accountModel);

                        if (weiboAPI != null) {
                            postWeibo(activity, text, image, weiboAPI);
                        } else {
                            Logger2.info(TAG3, "QWeibo  weiboAPI = null");
                        }
                    }
                }

                @Override
                public boolean isGetCode() {
                    return false;
                }

                @Override
                public void onFail(int err) {
                    if (null != shareListener) {
                        shareListener.onFail(err);
                    }
                }

                @Override
                public void onCancel() {
                    if (null != shareListener) {
                        shareListener.onCancel();
                    }
                }
            });
        } else {
            postWeibo(activity, text, image, weiboAPI);
        }

    }

    /**
     * Chooses the SDK call by the image string: text with a picture URL, text with a local file,
     * or text alone. All three report to weiboCallback.
     */
    private void postWeibo(Activity activity, String text, String image, WeiboAPI weiboAPI) {
        //have  image
        if (isHttpUrl(image)) {
            weiboAPI.addPicUrl(activity, text, "json", 0.0, 0.0, image, 0, 0, weiboCallback, null, 4);
        } else if (fileExists(image)) {
            weiboAPI.addPic(activity, text, "json", 0.0, 0.0, image, 0, 0, weiboCallback, null, 4);
        } else {
            //no image
            weiboAPI.addWeibo(activity, text, "json", 0.0, 0.0, 0, 0, weiboCallback, null, 4);
        }
    }

    /**
     * Acts as a reset: it clears the cached token and user info and always returns true.
     */
    @Override
    public boolean isValid() {
        token = null;
        userInfo = null;
        return true;
    }

    /**
     * On a successful result the JSON is parsed into userInfo and reported. A failed result gives
     * code 19, and a null result fires no callback. parseUserInfo can return null, so the listener
     * may receive a null user.
     */
    private void fetchUserInfo(final Activity activity, final ShareListener shareListener, UserAPI userAPI) {

        userAPI.getUserInfo(activity.getApplicationContext(), "json", new HttpCallback() {
            @Override
            public void onResult(Object object) {
                if (object != null) {
                    ModelResult modelResult = (ModelResult) object;
                    if (modelResult != null && modelResult.isSuccess()) {
                        String resultString = modelResult.getObj().toString();
                        Logger2.verbose(" resultString = %s", resultString);
                        userInfo = parseUserInfo(resultString);
                        shareListener.onCompleteSuc(token, userInfo, null);
                    } else {
                        shareListener.onFail(19);
                    }
                }
            }

        }, null, 4);
    }

    /**
     * Converts the configured app id to a long for AuthHelper. For example "801234" becomes
     * 801234, while an empty or non-digit id logs an error and yields 0.
     */
    private long getAppId2() {
        String weiboAppKey = getAppId();

        long appKey2 = 0;

        if (!TextUtils.isEmpty(weiboAppKey) && weiboAppKey.matches("[0-9]+")) {
            appKey2 = Long.parseLong(weiboAppKey);
        } else {
            Logger2.error(TAG3, "-- appKey error --");
        }

        return appKey2;
    }

    /**
     * Set by authorize and returned by getAuthListener; clearAuthListener resets it to null.
     */
    private AuthResultListener authListener;

    public AuthResultListener getAuthListener() {
        return authListener;
    }

    private void clearAuthListener() {
        authListener = null;
    }

    /**
     * Receives AuthHelper outcomes for one authorize call. Each handler unregisters from
     * AuthHelper first, so the registration serves a single attempt.
     */
    public class AuthResultListener implements OnAuthListener, Serializable {

        Activity activity;

        ShareListener callback;

        public AuthResultListener(Activity activity, ShareListener callback) {
            this.activity = activity;
            this.callback = callback;
        }


        /**
         * Falls back to the Authorize activity, passing the app key and redirect URI as extras.
         * The ShareListener is not called from here.
         */
        @Override
        public void onWeiBoNotInstalled() {
            Logger2.verbose(TAG3, "-- onWeiBoNotInstalled --");
            AuthHelper.unregister(activity.getApplicationContext());
            Intent i = new Intent(activity, Authorize.class);
            i.putExtra("APP_KEY", getAppId());
            i.putExtra("REDIRECT_URI", getRedirectUri());
            activity.startActivity(i);
        }

        @Override
        public void onWeiboVersionMisMatch() {
            Logger2.verbose(TAG3, "-- onWeiboVersionMisMatch --");
            AuthHelper.unregister(activity.getApplicationContext());
            Intent i = new Intent(activity, Authorize.class);
            i.putExtra("APP_KEY", getAppId());
            i.putExtra("REDIRECT_URI",  getRedirectUri());
            activity.startActivity(i);
        }

        /**
         * result and err are not passed on; the listener only sees code 23.
         */
        @Override
        public void onAuthFail(int result, String err) {
            Logger2.verbose(TAG3, "-- onAuthFail --");
            AuthHelper.unregister(activity.getApplicationContext());
            if (callback != null) {
                callback.onFail(23);
            }
        }

        @Override
        public void onAuthPassed(String name, WeiboToken token) {
            Logger2.verbose(TAG3, "--  onAuthPassed --");
            AuthHelper.unregister(activity.getApplicationContext());
            // A fresh token object replaces any cached one, so no fields from an earlier token
            // carry over.
            QWeiboSdkController.this.token = new QWeiboToken();

            Logger2.verbose(TAG3, "QWeibo expires_in = %s,openId = %s", token.expiresIn, token.openID);

            //  obtain token 
            QWeiboSdkController.this.token.setAccessToken(token.accessToken);
            QWeiboSdkController.this.token.setExpiresIn(token.expiresIn);
            QWeiboSdkController.this.token.setOpenId(token.openID);
            QWeiboSdkController.this.token.setRefreshToken(token.refreshToken);
            QWeiboSdkController.this.token.setOmasToken(token.omasToken);
            QWeiboSdkController.this.token.setOmasKey(token.omasKey);
            // Stored in epoch seconds because isTokenValid subtracts it from the current time in
            // seconds.
            QWeiboSdkController.this.token.setAuthTime(System.currentTimeMillis() / 1000);

            // Persisted so that requestInfo can reload it later through obtainToken.
            shareContext.saveToken(QWeiboSdkController.this.token, getControllerId());

            if (callback != null) {
                // userInfo is whatever was cached before and may be null in this flow; the name
                // from the SDK goes in the message argument.
                callback.onCompleteSuc(QWeiboSdkController.this.token, userInfo, name);
            }
        }

    }

    /**
     * inSampleSize 2 halves each dimension, so a 1000x800 file decodes to 500x400. A missing file
     * returns null.
     */
    private Bitmap loadImage(String filePath) {
        Bitmap bmp = null;
        try {
            FileInputStream buf = new FileInputStream(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;
            bmp = BitmapFactory.decodeStream(buf, null, options);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Listener of the most recent shareWithInfo call, read by weiboCallback when the post
     * finishes.
     */
    private ShareListener callback;

    /**
     * Maps a post result to a listener call: an expired result gives code 9, success passes the
     * result text, and anything else gives code 10. Expiry is checked before success. Each call is
     * posted to handler, and a null result is ignored.
     */
    private HttpCallback weiboCallback = new HttpCallback() {

        @Override
        public void onResult(Object object) {
            Logger2.verbose(TAG3, "-- HttpCallback onResult  --");
            if (object != null) {

                final ModelResult result = (ModelResult) object;
                if (result.isExpires()) {
                    Logger2.verbose(TAG3, " --  HttpCallback expires -- ");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (null != callback) {
                                callback.onFail(9);
                            }
                        }
                    });
                } else if (result.isSuccess()) {
                    Logger2.verbose(TAG3, " HttpCallback -- success -- ");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onCompleteSuc(token, userInfo, result.toString());
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onFail(10);
                            }
                        }
                    });
                }
            }
        }
    };


    /**
     * Expects JSON of the form {"data":{"name":...,"nick":...}}. Any missing key throws
     * JSONException and the method returns null.
     */
    private QWeiboUserInfo parseUserInfo(String resultStr) {

        QWeiboUserInfo info = null;
        try {

            JSONObject jsonObject = new JSONObject(resultStr);

            JSONObject data = jsonObject.getJSONObject(DATA_KEY);

            String name = data.getString(NAME_KEY);
            String nick = data.getString(NICK_KEY);

            Logger2.verbose(" name = %s , nick = %s ", name, nick);

            info = new QWeiboUserInfo();

            info.setNick(nick);
            info.setName(name);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Returns null when no token is cached or its access token is empty.
     */
    private String getAccessToken() {
        String result = null;
        if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
            result = token.getAccessToken();
        } else {
            Logger2.info(TAG3, " QWeibo token == null ");
        }
        return result;
    }

    private boolean validateCredentials(ShareListener shareListener) {
        boolean validate = true;

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            if (shareListener != null) {
                shareListener.onFail(28);
            }

            validate = false;
        }
        return validate;
    }
}
