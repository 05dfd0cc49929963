package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's SDK (no registry serves it): a request handed to the WeChat app.
 */
public abstract class BaseReq {
    public String transaction;

    /** True when WeChat can take the request. */
    public abstract boolean checkArgs();
}
