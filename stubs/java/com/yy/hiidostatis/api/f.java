/*
 * Stand-in for the outside statistics SDK's app config (obfuscated name kept), written from its callers:
 * holds the app key, the channel (here the environment) and the app version it is given.
 */
package com.yy.hiidostatis.api;

public class f {
    private String appKey;
    private String from;
    private String version;

    public void a(String appKey) {
        this.appKey = appKey;
    }

    public void c(String from) {
        this.from = from;
    }

    public void d(String version) {
        this.version = version;
    }
}
