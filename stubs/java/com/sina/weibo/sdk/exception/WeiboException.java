package com.sina.weibo.sdk.exception;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): a failed sign-in. */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
