package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat app behind IWXAPI. It takes a request as WeChat would and answers the
 * way WeChat does: by starting the calling app's <package>.wxapi.WXEntryActivity with the answer in
 * its intent, which the app hands to handleIntent. An auth request is answered with a fresh code, a
 * message with success; a request WeChat cannot take is refused by sendReq.
 */
class WeChatApp implements IWXAPI {
    static final int SUPPORT_API = 0x21020001;

    private static final String EXTRA_TYPE = "standin.wx.type";
    private static final String EXTRA_ERR_CODE = "standin.wx.errCode";
    private static final String EXTRA_TRANSACTION = "standin.wx.transaction";
    private static final String EXTRA_CODE = "standin.wx.code";
    private static final String EXTRA_STATE = "standin.wx.state";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_MESSAGE = 2;

    private static int codeSequence;

    private final Context context;
    private final String appId;

    WeChatApp(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true in this stub, whereas the WeChat SDK reports whether the WeChat app is
        // installed.
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORT_API;
    }

    @Override
    public boolean registerApp(String appId) {
        // Only checks that the id is non-empty; the WeChat SDK registers the app with WeChat.
        return appId != null && appId.length() > 0;
    }

    /**
     * Empty body, unlike the WeChat SDK, which unregisters the app from WeChat.
     */
    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs()) {
            return false;
        }
        final Intent answer = new Intent();
        // WeChat is never opened: the answer goes straight to the app's own WXEntryActivity,
        // always with ERR_OK.
        answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        answer.putExtra(EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            answer.putExtra(EXTRA_TYPE, TYPE_AUTH);
            answer.putExtra(EXTRA_CODE, nextCode());
            answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        } else {
            answer.putExtra(EXTRA_TYPE, TYPE_MESSAGE);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(answer);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        BaseResp resp;
        if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_AUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_SENT_FAILED);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }

    private String nextCode() {
        synchronized (WeChatApp.class) {
            return "wxcode-" + appId + "-" + (++codeSequence);
        }
    }
}
