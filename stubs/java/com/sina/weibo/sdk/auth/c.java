package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): the answer of a sign-in. */
public interface c {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
