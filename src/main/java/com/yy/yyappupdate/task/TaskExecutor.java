package com.yy.yyappupdate.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the update tasks one after another off the main thread; the notifier hands their results
 * to the main thread.
 */
public class TaskExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler notifier = new Handler(Looper.getMainLooper());

    public Handler getNotifier() {
        return notifier;
    }

    public void executeTask(Runnable task) {
        executor.execute(task);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
