package com.sina.weibo.sdk.api;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): a message of one object a. */
public class a_2 {
    public BaseMediaObject a;
}
