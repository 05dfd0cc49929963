package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.a_2;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): a share of one object, a its transaction, c the message. */
public class l {
    public String a;
    public a_2 c;
}
