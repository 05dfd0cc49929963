package com.yy.android.sharesdk.http;

/**
 * Answer of a request sent through HttpManager: the body, or an error when nothing came back.
 */
public interface HttpCallback2 {
    void onResult(Object result);

    void onError(Object error);
}
