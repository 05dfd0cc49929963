/*
 * Callbacks for one download: a config status, byte progress as total and current, and a final
 * status with its result.
 */
package com.yy.yyappupdate.listener;

import com.yy.yyappupdate.callback.data.DownloadResult;

/**
 * Progress and end of an APK download.
 */
public interface DownloadListener {
    void onDownloadUpdateConfigStatus(int status, String message);

    void onDownloadApkProgress(long total, long current);

    void onDownloadApkStatus(boolean success, int status, DownloadResult result);
}
