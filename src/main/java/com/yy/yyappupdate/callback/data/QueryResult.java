package com.yy.yyappupdate.callback.data;

/**
 * What a check found: the newer version and its APK, and whether that APK is already downloaded.
 */
public class QueryResult {
    public String version;
    public String apkUrl;
    public long size;
    public boolean downloaded;

    public String getApkUrl() {
        return apkUrl;
    }

    public boolean getUpdateInfo() {
        return downloaded;
    }
}
