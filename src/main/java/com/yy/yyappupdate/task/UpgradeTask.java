/*
 * Runs a version check and then a download in sequence on the calling thread, and both steps share
 * one request whose state reports the check's outcome. cancel() may come from another thread: the
 * volatile flag stops the task between steps, and the volatile download reference lets the cancel
 * reach a download that is already running.
 */
package com.yy.yyappupdate.task;

import android.os.Handler;

import com.yy.yyappupdate.UpdateRequests.ContextRequest;
import com.yy.yyappupdate.listener.CheckListener;
import com.yy.yyappupdate.listener.UpgradeListener;

/**
 * Checks the request's version and, when a newer one is found, downloads it; cancel stops it
 * between the steps or during the download.
 */
public class UpgradeTask implements Runnable {
    private final ContextRequest request;
    private final Handler notifier;
    private final UpgradeListener listener;
    private volatile boolean cancelled;
    private volatile DownloadTask download;

    public UpgradeTask(ContextRequest request, Handler notifier, UpgradeListener listener) {
        this.request = request;
        this.notifier = notifier;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The check runs synchronously here, so request.state has already been set by the time it
        // is tested below.
        CheckTask check = (CheckTask) TaskFactory.createCheckTask(3, request, notifier, listener);
        check.run();
        if (cancelled || request.state != ContextRequest.STATE_DONE) {
            return;
        }
        // The download is published before the flag is checked again, so a cancel that lands in
        // between either finds this task and cancels it or sets the flag that skips it.
        download = new DownloadTask(request, notifier, listener);
        if (!cancelled) {
            download.run();
        }
    }

    public void cancel() {
        cancelled = true;
        DownloadTask current = download;
        if (current != null) {
            current.cancel();
        }
    }
}
