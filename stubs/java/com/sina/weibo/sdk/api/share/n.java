package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.b;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): a share of several objects, a its transaction, c the message. */
public class n {
    public String a;
    public b c;
}
