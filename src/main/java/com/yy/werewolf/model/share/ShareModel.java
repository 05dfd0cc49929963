package com.yy.werewolf.model.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.yy.android.sharesdk.ShareSdk;
import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.core.ShareListener;
import com.yy.android.sharesdk.core.ShareUser;
import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.BuildInfo;
import com.yy.werewolf.entity.share.ShareContent;
import com.yy.werewolf.model.BaseModel;
import com.yy.werewolf.model.callback.ShareCallback;

/**
 * Shares a web page through the share SDK and reports the result through ShareCallback.OnShare.
 * The type names the target: SHARE_WECHAT_SESSION, SHARE_WECHAT_TIMELINE, or a share SDK
 * controller id (SHARE_QQ, SHARE_QZONE). The app's keys are registered with the SDK before each
 * share; the SDK itself is initialised at app start.
 */
public class ShareModel extends BaseModel {
    private static final String TAG = "ShareModel";

    public static final int SHARE_WECHAT_SESSION = 200;
    public static final int SHARE_WECHAT_TIMELINE = 201;
    public static final int SHARE_QQ = 6;
    public static final int SHARE_QZONE = 8;

    private static final int WECHAT = 5;
    private static final int WECHAT_WEB_PAGE = 3;
    private static final int WECHAT_TIMELINE_SCENE = 1;
    private static final int CANCELLED = 25;

    public void shareEntity(Activity activity, int type, ShareContent content, String imageUrl,
                            String targetUrl, Bitmap bitmap) {
        com.yy.android.sharesdk.model.ShareContent data = new com.yy.android.sharesdk.model.ShareContent();
        boolean weChat = type == SHARE_WECHAT_SESSION || type == SHARE_WECHAT_TIMELINE;
        data.controllerId = weChat ? WECHAT : type;
        data.scene = type == SHARE_WECHAT_TIMELINE ? WECHAT_TIMELINE_SCENE : 0;
        data.type = WECHAT_WEB_PAGE;
        data.title = content.title;
        data.content = content.content;
        data.imageUrl = imageUrl;
        data.url = targetUrl;
        data.targetUrl = targetUrl;
        data.thumbBitmap = bitmap;
        data.bitmap = bitmap;
        if (weChat) {
            ShareSdk.INSTANCE.shareContent(WECHAT, BuildInfo.WX_APP_ID, BuildInfo.WX_APP_SECRET_HASH, null, null);
        } else {
            ShareSdk.INSTANCE.shareContent(type, BuildInfo.QQ_APP_ID, BuildInfo.QQ_APP_KEY, null, null);
        }
        Logger.info(TAG, "share type %d to controller %d", type, data.controllerId);
        ShareSdk.INSTANCE.shareWithInfo(activity, data, new ResultListener(type, activity.hashCode()));
    }

    /**
     * Hands one share's result to the OnShare observers, an error with the SDK's message for its
     * code (a cancel as code 25).
     */
    private static class ResultListener implements ShareListener {
        private final int type;
        private final int reqId;

        ResultListener(int type, int reqId) {
            this.type = type;
            this.reqId = reqId;
        }

        @Override
        public void onCompleteSuc(AccessToken token, ShareUser user, String msg) {
            Logger.info(TAG, "share type %d done", type);
            NotificationCenter.INSTANCE.getObserver(ShareCallback.OnShare.class).onShareSuc(type, reqId);
        }

        @Override
        public void onFail(int code) {
            Logger.info(TAG, "share type %d failed: %d", type, code);
            NotificationCenter.INSTANCE.getObserver(ShareCallback.OnShare.class)
                    .onShareError(type, ShareSdk.INSTANCE.getAppName(code), reqId);
        }

        @Override
        public void onCancel() {
            onFail(CANCELLED);
        }

        @Override
        public boolean isGetCode() {
            return false;
        }
    }
}
