package com.yy.android.sharesdk.core;

/**
 * Answer of an HttpRequest: the body text, "" when the request failed.
 */
public interface ResultCallback {
    void onResult(Object result);
}
