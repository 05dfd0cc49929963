/*
 * Enum singleton that forwards each call to the ShareController registered under an id in its
 * ShareEnvironment. The environment's Context stays null until init is called. Authorize, cancel
 * and share check the Activity first and report a failure through the listener instead of reaching
 * the controller. Result intents and responses from the platform SDKs go to fixed ids: 5 for
 * WeixinSdkController, 7 for WeiboShare and 6 for QZoneController.
 */
package com.yy.android.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.share.f;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.yy.android.sharesdk.model.RecordListener;
import com.yy.android.sharesdk.model.ShareContent;
import com.yy.android.sharesdk.core.ShareListener;
import com.yy.android.sharesdk.log.Logger2;
import com.yy.android.sharesdk.qzone.QZoneController;
import com.yy.android.sharesdk.weibo.WeiboShare;
import com.yy.android.sharesdk.weixin.WeixinSdkController;

public enum ShareSdk {
    INSTANCE;

    private static final String TAG = "ShareSdk";
    private ShareEnvironment environment;

    /**
     * Runs once, when INSTANCE is first used, so the process has a single ShareEnvironment and one
     * set of controllers.
     */
    private ShareSdk() {
        Logger2.verbose(TAG, " ShareSdk structure ");
        this.environment = new ShareEnvironment();
    }

    public void init(Context context) {
        this.environment.setContext(context);
    }

    public void storeKey(String key) {
        Logger2.verbose(TAG, " store key ");
        this.environment.storeKey(key);
    }

    /**
     * Stores credentials on the controller for controllerId. A null appKey or redirectUri becomes
     * "", while appId and jsonObject are passed unchanged, and an unknown id is ignored without
     * notice.
     */
    public void shareContent(int controllerId, String appId, String appKey, String redirectUri,
                             RecordListener jsonObject) {
        ShareController controller = this.environment.getController(controllerId);
        if (controller != null) {
            controller.setCredentials(appId, appKey == null ? "" : appKey, redirectUri == null ? ""
                    : redirectUri, jsonObject);
        }
    }

    /**
     * An invalid Activity ends the call with onFail(27); controllerId must be one of the ids the
     * environment knows.
     */
    public void authorize(int controllerId, Activity activity, ShareListener listener) {
        if (!ActivityChecker.isActivityValid(activity)) {
            if (listener != null) {
                listener.onFail(27);
            }
            return;
        }
        this.environment.getController(controllerId).authorize(activity, listener);
    }

    public void cancelAuthorize(int controllerId, Activity activity, ShareListener listener) {
        if (!ActivityChecker.isActivityValid(activity)) {
            if (listener != null) {
                listener.onFail(27);
            }
            return;
        }
        this.environment.getController(controllerId).cancelAuthorize(activity, listener);
    }

    /**
     * Has no Activity check; controllerId must be a known id.
     */
    public void requestInfo(int controllerId, ShareListener listener) {
        this.environment.getController(controllerId).requestInfo(listener);
    }

    public void logout(int controllerId, ShareListener listener) {
        this.environment.getController(controllerId).logout(listener);
    }

    /**
     * Checks run in order: null data gives onFail(24), then an invalid Activity gives onFail(27).
     * Only after both pass is the controller chosen, from data.controllerId rather than from a
     * parameter.
     */
    public void shareWithInfo(Activity activity, ShareContent data, ShareListener listener) {
        if (data == null) {
            if (listener != null) {
                listener.onFail(24);
            }
            return;
        }

        if (!ActivityChecker.isActivityValid(activity)) {
            if (listener != null) {
                listener.onFail(27);
            }
            return;
        }
        this.environment.getController(data.controllerId).shareWithInfo(activity, data, listener);
    }

    /**
     * controllerId must be a known id here as well.
     */
    public boolean isAuthorized(int controllerId) {
        return environment.getController(controllerId).isAuthorized();
    }


    public ShareController getController(int controllerId) {
        return environment.getController(controllerId);
    }

    /**
     * Goes only to the controller at id 5, and only when it is a WeixinSdkController.
     */
    public void handleWeixinIntent(Intent intent, IWXAPIEventHandler handler) {
        ShareController controller = getController(5);
        if (controller instanceof WeixinSdkController) {
            ((WeixinSdkController) controller).handleIntent(intent, handler);
        }
    }

    public void handleWeiboIntent(Intent intent, f.b handler) {
        ShareController controller = getController(7);
        if (controller instanceof WeiboShare) {
            ((WeiboShare) controller).handleIntent(intent, handler);
        }
    }

    public void handleWeixinResponse(BaseResp resp) {
        ShareController controller = getController(5);
        if (controller instanceof WeixinSdkController) {
            ((WeixinSdkController) controller).onResp(resp);
        }
    }

    /**
     * Forwards only to the controller at id 7; activity results for the other ids are not handled
     * here.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        ShareController controller = getController(7);
        if (controller instanceof WeiboShare) {
            ((WeiboShare) controller).onActivityResult(requestCode, responseCode, intent);
        }
    }

    /**
     * Routed to id 6 only; the QZoneController registered under id 8 does not receive these
     * results.
     */
    public void handleTencentResult(int requestCode, int responseCode, Intent intent) {
        ShareController controller = getController(6);
        if (controller instanceof QZoneController) {
            ((QZoneController) controller).onActivityResult(requestCode, responseCode, intent);
        }
    }

    public Context getContext() {
        return this.environment.getContext();
    }

    /**
     * A non-empty stored name wins; a null or empty one falls back to AppNameProvider for the same
     * id.
     */
    public String getAppName(int controllerId) {
        String appName = this.environment.getStoredString(controllerId);
        if (TextUtils.isEmpty(appName)) {
            appName = AppNameProvider.getAppName(controllerId);
        }
        return appName;
    }

    /**
     * Passed on to the WeiboShare controller at id 7 when one is registered.
     */
    public void handleWeiboResponse(com.sina.weibo.sdk.api.share.c response) {
        ShareController controller = getController(7);
        if (controller instanceof WeiboShare) {
            ((WeiboShare) controller).onResponse(response);
        }
    }

}
