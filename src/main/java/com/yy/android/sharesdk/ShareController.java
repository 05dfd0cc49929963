/*
 * Base class for one share target. It holds the app credentials and extra parameters, set through
 * the setters or in one step by setCredentials. It also keeps the ShareContext it was built with
 * and the numeric id it was registered under. Subclasses supply authorization, user info, logout
 * and sharing, and the helpers here check local paths, http URLs and text length before a share.
 */
package com.yy.android.sharesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.android.sharesdk.model.RecordListener;
import com.yy.android.sharesdk.model.ShareContent;
import com.yy.android.sharesdk.core.ShareContext;
import com.yy.android.sharesdk.core.ShareListener;
import com.yy.android.sharesdk.log.Logger2;

import java.io.File;

public abstract class ShareController {
    private static final String TAG = "AbsSdkController";
    /**
     * Upper bound in characters used by checkContent, so text of 141 characters or more is
     * rejected.
     */
    private static final int MAX_CONTENT_LENGTH = 140;

    protected ShareContext shareContext;

    protected String appId;
    protected String appKey;
    protected String redirectUri;
    /**
     * Extra parameters as handed to setCredentials; null is stored as is.
     */
    protected RecordListener params;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread called the controller.
     */
    protected Handler handler;

    private int controllerId;

    public ShareController(ShareContext shareContext, int controllerid) {
        this.shareContext = shareContext;
        this.controllerId = controllerid;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appkey) {
        this.appKey = appkey;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public RecordListener getParams() {
        return params;
    }

    public void setParams(RecordListener params) {
        this.params = params;
    }

    /**
     * Assigns all four values at once and replaces nothing; ShareSdk.shareContent is where null
     * key and redirect URI become empty strings.
     */
    public void setCredentials(String appId, String appkey, String redirectUri,
                               RecordListener params) {
        this.appId = appId;
        this.appKey = appkey;
        this.redirectUri = redirectUri;
        this.params = params;
    }

    /**
     * Null or empty paths give false; otherwise it reports whether a file or directory exists at
     * that path.
     */
    public boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    public boolean isHttpUrl(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("http");
    }

    /**
     * Returns true when content is illegal. Empty content calls onFail(4) and text longer than 140
     * characters calls onFail(5). With a null listener the result is still true, just without a
     * callback. Example: 200 characters gives onFail(5) and true, while exactly 140 gives false
     * and no callback.
     */
    protected boolean checkContent(ShareListener listener, String content) {
        boolean isIllegal = false;

        // 检查content是否为空
        if (TextUtils.isEmpty(content)) {
            Logger2.error(TAG, "-- content empty--");
            isIllegal = true;
            if (listener != null) {
                if (listener != null) {
                    listener.onFail(4);
                }
                return isIllegal;
            }
        } else if (content.length() > MAX_CONTENT_LENGTH) {
            Logger2.info(TAG, "-- content is over max length--");
            isIllegal = true;
            if (listener != null) {
                listener.onFail(5);
                return isIllegal;
            }
        }

        return isIllegal;
    }

    public abstract void authorize(Activity activity, ShareListener listener);

    public abstract void requestInfo(ShareListener listener);

    public abstract void cancelAuthorize(Activity activity, ShareListener listener);

    public abstract void logout(ShareListener listener);

    public abstract boolean isAuthorized();


    public abstract void shareWithInfo(Activity activity, ShareContent data,
                                       ShareListener listener);

    public abstract boolean isValid();

    /**
     * The id ShareEnvironment passed in, which is also this controller's key in its map.
     */
    protected int getControllerId() {
        return this.controllerId;
    }

}
