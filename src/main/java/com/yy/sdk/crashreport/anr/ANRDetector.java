/*
 * Detects a blocked main thread from a daemon watchdog thread. Each round posts a fresh
 * flag-setting tick to the main looper, sleeps ANR_TIMEOUT_MS and checks the flag. The first round
 * whose tick has not run builds an error state and hands it to the listener on the watchdog
 * thread, and then the thread ends. start is synchronized and runs at most one live watchdog, so
 * calling start again after a detection watches anew.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the main thread from a background thread: a tick posted to the main looper that has not
 * run after ANR_TIMEOUT_MS means the main thread is blocked. The listener is told once; start
 * watches again.
 */
public class ANRDetector {

    private static final String TAG = "ANRDetector";

    private static final long ANR_TIMEOUT_MS = 5000;

    public interface ANRListener {
        void onANRDetected(ActivityManager.ProcessErrorStateInfo processError);
    }

    private final Context mContext;
    private final ANRListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Thread mWatchdog;

    public ANRDetector(Context context, ANRListener listener) {
        mContext = context;
        mListener = listener;
    }

    public synchronized void start() {
        // A live watchdog is reused so that two threads never report the same block.
        if (mWatchdog != null && mWatchdog.isAlive()) {
            return;
        }
        mWatchdog = new Thread(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }, "ANRDetector");
        // As a daemon, the watchdog never keeps the process alive on its own.
        mWatchdog.setDaemon(true);
        mWatchdog.start();
    }

    private void watch() {
        try {
            while (true) {
                // A new flag each round keeps a late tick from the round before from counting for
                // this one.
                final AtomicBoolean ticked = new AtomicBoolean();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ticked.set(true);
                    }
                });
                // A report needs the main thread to stay busy for this whole sleep after the post,
                // so a block shorter than 5000 ms is never reported.
                Thread.sleep(ANR_TIMEOUT_MS);
                if (!ticked.get()) {
                    Log.w(TAG, "main thread blocked for " + ANR_TIMEOUT_MS + " ms");
                    mListener.onANRDetected(errorState());
                    return;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "ANR watch stopped", e);
        }
    }

    /**
     * The system's record of this process's ANR when it has one, else one built from the main
     * thread's stack.
     */
    private ActivityManager.ProcessErrorStateInfo errorState() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list, or a missing ActivityManager, is treated the same as no entries.
        List<ActivityManager.ProcessErrorStateInfo> errors = am != null ? am.getProcessesInErrorState() : null;
        if (errors != null) {
            for (ActivityManager.ProcessErrorStateInfo error : errors) {
                // Only this process's NOT_RESPONDING entry is used; a crash entry for the process
                // is skipped.
                if (error.pid == Process.myPid() && error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    return error;
                }
            }
        }
        ActivityManager.ProcessErrorStateInfo error = new ActivityManager.ProcessErrorStateInfo();
        error.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        error.pid = Process.myPid();
        error.processName = mContext.getPackageName();
        error.shortMsg = "ANR in " + error.processName + ": main thread blocked for " + ANR_TIMEOUT_MS + " ms";
        StringBuilder longMsg = new StringBuilder(error.shortMsg).append('\n');
        // The stack is taken now, after the timeout, so it shows where the main thread is at this
        // moment, which may not be where the block began.
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            longMsg.append("\tat ").append(element).append('\n');
        }
        error.longMsg = longMsg.toString();
        return error;
    }
}
