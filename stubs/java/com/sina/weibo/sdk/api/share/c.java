package com.sina.weibo.sdk.api.share;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): the Weibo app's answer to a share, b its code (0 done, 1 cancelled, 2 failed). */
public class c {
    public String a;
    public int b;
}
