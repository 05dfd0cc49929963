package com.sina.weibo.sdk.api.share;

import android.content.Context;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): creates the handle on the Weibo app. */
public class r {
    public static g a(Context context, String appKey) {
        return new WeiboApp(context, appKey);
    }
}
