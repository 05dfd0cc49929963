package com.yy.yyappupdate.callback.data;

/**
 * The downloaded APK file, or why the download failed.
 */
public class DownloadResult {
    public final String apkPath;
    public final String error;

    public DownloadResult(String apkPath, String error) {
        this.apkPath = apkPath;
        this.error = error;
    }
}
