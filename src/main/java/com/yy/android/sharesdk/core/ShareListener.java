package com.yy.android.sharesdk.core;

/**
 * Result of an authorize, share, user info or logout call.
 */
public interface ShareListener {
    void onCompleteSuc(AccessToken token, ShareUser user, String msg);

    void onFail(int code);

    void onCancel();

    /**
     * True when the caller wants only the authorization code and no token request.
     */
    boolean isGetCode();
}
