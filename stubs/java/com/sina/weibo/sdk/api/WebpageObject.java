package com.sina.weibo.sdk.api;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): a shared web page, h its URL, o its default text. */
public class WebpageObject extends BaseMediaObject {
    public String o;

    @Override
    public boolean checkArgs() {
        return h != null && h.length() > 0 && j != null && j.length() > 0;
    }
}
