package com.sina.weibo.sdk.api;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): shared text n. */
public class TextObject extends BaseMediaObject {
    public String n;

    @Override
    public boolean checkArgs() {
        return n != null && n.length() > 0;
    }
}
