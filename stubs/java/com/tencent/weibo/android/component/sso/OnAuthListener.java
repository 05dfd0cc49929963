package com.tencent.weibo.android.component.sso;

/** Stand-in for Tencent Weibo's SDK: the answer of a sign-in through the Tencent Weibo app. */
public interface OnAuthListener {
    void onWeiBoNotInstalled();

    void onWeiboVersionMisMatch();

    void onAuthFail(int result, String err);

    void onAuthPassed(String name, WeiboToken token);
}
