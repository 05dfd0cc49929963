/*
 * Builds update tasks as plain Runnables for a TaskExecutor, wiring each one to its request, its
 * main-thread notifier and its listener, and also hands out a DelegatingCancelable.
 */
package com.yy.yyappupdate.task;

import android.content.Context;
import android.os.Handler;

import com.yy.yyappupdate.Cancelable;
import com.yy.yyappupdate.UpdateRequests.ContextRequest;
import com.yy.yyappupdate.listener.CheckListener;
import com.yy.yyappupdate.listener.DownloadListener;

public class TaskFactory {
    public static Runnable createCheckTask(int mode, ContextRequest request, Handler notifier, CheckListener listener) {
        CheckTask task = new CheckTask.Builder().setContext(request.context).setMode(mode).setInfo(request.info).build();
        // The builder takes only context, mode and info, so request, notifier and listener are
        // assigned to the task's fields afterwards, before the task is returned to be run.
        task.request = request;
        task.notifier = notifier;
        task.listener = listener;
        return task;
    }

    public static Runnable createDownloadTask(ContextRequest request, Handler notifier, DownloadListener listener) {
        return new DownloadTask(request, notifier, listener);
    }

    public static Runnable createTargetVersionTask(Context context, String channel, String productId,
                                                   String signKey, String appSecret) {
        return new TargetVersionTask(context, channel, productId, signKey, appSecret);
    }

    public static Cancelable createCancelable() {
        return new DelegatingCancelable();
    }
}
