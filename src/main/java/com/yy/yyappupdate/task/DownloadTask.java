/*
 * Runs on a worker thread. If the APK at info.apkPath already has info.apkSize bytes, it reports
 * full progress and success at once. Otherwise it streams the first URL in info.urls into a .part
 * file, renames it to the APK when done, and deletes it on cancel or error. Progress and the final
 * status are posted through the notifier, so listener calls arrive in order on that handler's
 * thread. cancel only sets a flag that the copy loop checks between reads, so a blocked read
 * completes before the download stops.
 */
package com.yy.yyappupdate.task;

import android.os.Handler;

import com.yy.yyappupdate.UpdateInfo;
import com.yy.yyappupdate.UpdateRequests.ContextRequest;
import com.yy.yyappupdate.callback.data.DownloadResult;
import com.yy.yyappupdate.listener.DownloadListener;
import com.yy.yyappupdate.log.UpdateLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads the APK the check found into the request's APK file, reporting progress. An APK
 * already there whole is not downloaded again.
 */
class DownloadTask implements Runnable {
    static final int STATUS_OK = 0;
    static final int STATUS_FAILED = 1;
    static final int STATUS_CANCELLED = 2;

    private final ContextRequest request;
    private final Handler notifier;
    private final DownloadListener listener;
    /**
     * volatile, so a cancel from another thread is seen by the copy loop without locking.
     */
    private volatile boolean cancelled;

    DownloadTask(ContextRequest request, Handler notifier, DownloadListener listener) {
        this.request = request;
        this.notifier = notifier;
        this.listener = listener;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        UpdateInfo info = request.info;
        File apk = new File(info.apkPath);
        // An existing full-size file is reused without any request. Progress is posted with
        // current equal to total, so listeners see completion.
        if (apk.exists() && apk.length() == info.apkSize) {
            progress(info.apkSize, info.apkSize);
            finish(STATUS_OK, apk.getPath(), null);
            return;
        }
        // Writing to a side file keeps a half-written download from sitting under the APK name
        // that the size check above inspects.
        File part = new File(apk.getPath() + ".part");
        try {
            download(info.urls.get(0), part);
            // Checked after download returns, because download leaves its loop on cancel without
            // throwing; the partial file is then removed.
            if (cancelled) {
                part.delete();
                finish(STATUS_CANCELLED, null, "cancelled");
            } else if (!part.renameTo(apk)) {
                finish(STATUS_FAILED, null, "cannot write " + apk);
            } else {
                finish(STATUS_OK, apk.getPath(), null);
            }
        } catch (IOException e) {
            UpdateLog.warn("download failed: " + e);
            part.delete();
            finish(STATUS_FAILED, null, e.toString());
        }
    }

    private void download(String url, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = UpdateHttp.open(url);
        OutputStream out = null;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength returns -1 when the length is unknown, so listeners can see a total
            // of -1 while current grows.
            long total = connection.getContentLength();
            long current = 0;
            InputStream in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[16 * 1024];
            int n;
            // cancelled is tested before each read, so at most the buffer already being read is
            // written after a cancel.
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                // One progress post per buffer: a 1.6 MB file in 16 KB reads posts about 100
                // updates.
                progress(total, current);
            }
        } finally {
            // out is closed even on failure, so the .part file is complete on disk before run
            // renames or deletes it.
            if (out != null) {
                out.close();
            }
            connection.disconnect();
        }
    }

    private void progress(final long total, final long current) {
        notifier.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadApkProgress(total, current);
            }
        });
    }

    private void finish(final int status, String path, String error) {
        final DownloadResult result = new DownloadResult(path, error);
        notifier.post(new Runnable() {
            @Override
            public void run() {
                // success is derived from status, so listeners get true only for STATUS_OK. path
                // is null in every other case.
                listener.onDownloadApkStatus(status == STATUS_OK, status, result);
            }
        });
    }
}
