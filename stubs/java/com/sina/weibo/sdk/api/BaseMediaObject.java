package com.sina.weibo.sdk.api;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): what a shared object has in common: h action URL, j identity, k title, l description, m thumbnail. */
public abstract class BaseMediaObject {
    public String h;
    public String j;
    public String k;
    public String l;
    public byte[] m;

    /** True when the Weibo app can take the object. */
    public abstract boolean checkArgs();
}
