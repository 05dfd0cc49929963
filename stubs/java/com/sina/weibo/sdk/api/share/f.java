package com.sina.weibo.sdk.api.share;

/** Stand-in for Sina Weibo's SDK (no registry serves it; obfuscated names kept as the callers use them). */
public interface f {
    /** Receives the Weibo app's answer handed on by handleWeiboResponse. */
    interface b {
        void a(c response);
    }
}
