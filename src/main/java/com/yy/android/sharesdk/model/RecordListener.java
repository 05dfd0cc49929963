/*
 * Holds the app id and key of an authorize request, plus its scope and state.
 */
package com.yy.android.sharesdk.model;

/**
 * Extra parameters of a platform's authorize request.
 */
public class RecordListener {
    private String appId;
    private String appKey;
    /**
     * scope and state have no setter, so every instance returns these defaults from its getters.
     */
    private String scope = "snsapi_userinfo";
    private String state = "share_sdk";

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getScope() {
        return scope;
    }

    public String getState() {
        return state;
    }
}
