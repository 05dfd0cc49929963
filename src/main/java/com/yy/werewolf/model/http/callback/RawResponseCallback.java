package com.yy.werewolf.model.http.callback;

import java.util.Map;

/**
 * onSuccess fires for any HTTP status that arrives, including errors, so check statusCode.
 */
public interface RawResponseCallback {

    /**
     * Invoked when an error occurs.
     */
    void onError(int errorCode, String errorMsg);

    /**
     * Invoked when the request succeeds.
     */
    void onSuccess(Map<String, String> headers, int statusCode, byte[] responseBytes);
}
