package com.sina.weibo.sdk.c;

import java.util.UUID;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): a fresh identity for a shared object. */
public class n {
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
