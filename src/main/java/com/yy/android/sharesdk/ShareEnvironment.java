/*
 * Registry and ShareContext for the share controllers. It builds one controller for each of the
 * ids 3, 5, 6, 7 and 8 up front and passes itself to each as their context; ids 6 and 8 both get a
 * QZoneController. Token save, load and removal go to a TokenStore together with the Context set
 * through setContext. storeKey stores a key, then has every registered controller refresh its
 * validity and user info.
 */
package com.yy.android.sharesdk;

import android.content.Context;

import com.yy.android.sharesdk.model.ErrorEntry;
import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.core.ShareContext;
import com.yy.android.sharesdk.store.TokenStore;
import com.yy.android.sharesdk.qzone.QZoneController;
import com.yy.android.sharesdk.qqweibo.QWeiboSdkController;
import com.yy.android.sharesdk.weibo.WeiboShare;
import com.yy.android.sharesdk.weixin.WeixinSdkController;

import java.util.WeakHashMap;

public class ShareEnvironment implements ShareContext {
    /**
     * Null until setContext is called; the token methods hand it to TokenStore as it is.
     */
    private Context context;
    /**
     * Keyed by controller id; if the weak map no longer holds an entry for a known id,
     * getController builds it again.
     */
    private WeakHashMap<Integer, ShareController> controllers =
            new WeakHashMap<Integer, ShareController>();
    private TokenStore tokenStore = new TokenStore();


    public ShareEnvironment() {
        initControllers();
    }

    private void initControllers() {
        WeiboShare controller = new WeiboShare(this, 7);
        controllers.put(7, controller);

        QWeiboSdkController qcontroller = new QWeiboSdkController(this,
                3);
        controllers.put(3, qcontroller);

        WeixinSdkController wxcontroller = new WeixinSdkController(this,
                5);
        controllers.put(5, wxcontroller);

        QZoneController q2controller = new QZoneController(this, 6);
        controllers.put(6, q2controller);

        QZoneController linkcontroller = new QZoneController(this,
                8);
        controllers.put(8, linkcontroller);
    }

    /**
     * Looks the id up and, for the five known ids, creates and stores a fresh controller when none
     * is held. Any other id yields null, so callers must pass one of those ids.
     */
    public ShareController getController(int controllerId) {
        ShareController con = controllers.get(controllerId);
        if (con == null) {
            switch (controllerId) {
                case 3:
                    con = new QWeiboSdkController(this, 3);
                    controllers.put(3, con);
                    break;
                case 7:
                    con = new WeiboShare(this, 7);
                    controllers.put(7, con);
                    break;
                case 5:
                    con = new WeixinSdkController(this, 5);
                    controllers.put(5, con);
                    break;
                case 6:
                    con = new QZoneController(this, 6);
                    controllers.put(6, con);
                    break;
                case 8:
                    con = new QZoneController(this, 8);
                    controllers.put(8, con);
                    break;
            }
        }
        return con;
    }

    @Override
    public void saveToken(AccessToken token, int partnerId) {
        tokenStore.save(context, partnerId, token);
    }

    /**
     * 获取用户accessToken
     */
    @Override
    public AccessToken obtainToken(int partnerId) {
        return tokenStore.load(context, partnerId);
    }

    /**
     * 移除用户accessToken
     */
    @Override
    public boolean clearToken(int partnerId) {
        return tokenStore.remove(context, partnerId);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void addErrorEntry(ErrorEntry entry) {
        tokenStore.addErrorEntry(entry);

    }

    /**
     * The key is stored before the controllers are visited; each one is then asked isValid, with
     * the result ignored, and requestInfo with a null listener, so the refresh reports to no one.
     */
    public void storeKey(String key) {
        tokenStore.storeKey(key);
        // updateInfo
        for (int partnerId : controllers.keySet()) {
            ShareController controller = getController(partnerId);
            controller.isValid();
            controller.requestInfo(null);
        }
    }

    public void clearStore() {
        tokenStore.clearStore();
    }


    /**
     * The parameter is used as a controller id; ShareSdk.getAppName falls back to AppNameProvider
     * when this returns an empty value.
     */
    public String getStoredString(int appId) {
        return this.tokenStore.getStoredString(appId);
    }
}
