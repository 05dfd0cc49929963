package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** Stand-in for WeChat's SDK. */
public class WXAPIFactory {
    /**
     * checkSignature is ignored here, unlike the WeChat SDK, which uses it to check the WeChat
     * app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatApp(context, appId);
    }
}
