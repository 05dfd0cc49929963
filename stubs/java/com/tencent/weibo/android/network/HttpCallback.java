package com.tencent.weibo.android.network;

/** Stand-in for Tencent Weibo's SDK (no registry serves it): the answer of an API call. */
public interface HttpCallback {
    void onResult(Object result);
}
