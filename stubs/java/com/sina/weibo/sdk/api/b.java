package com.sina.weibo.sdk.api;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them): a message of text a, image b and one more object c. */
public class b {
    public TextObject a;
    public ImageObject b;
    public BaseMediaObject c;

    /** Valid when it holds an object and each one it holds is valid. */
    public boolean checkArgs() {
        boolean any = false;
        for (BaseMediaObject object : new BaseMediaObject[]{a, b, c}) {
            if (object != null) {
                if (!object.checkArgs()) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }
}
