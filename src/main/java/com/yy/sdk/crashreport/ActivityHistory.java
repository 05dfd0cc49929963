/*
 * Keeps a bounded, time-stamped log of activity lifecycle events. init registers one lifecycle
 * callback on the application, and that callback feeds record; getHistory reads the log from
 * another thread, such as a crashing one. Both methods lock the same instance, so a read never
 * sees the list half-updated. Nothing is recorded until init has run.
 */
package com.yy.sdk.crashreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * The app's latest activity events (created, resumed, paused, destroyed), sent with each report.
 */
public enum ActivityHistory {
    INSTANCE;

    private static final int MAX_EVENTS = 20;

    private final LinkedList<String> mEvents = new LinkedList<>();

    private Application mApplication;

    void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        // Returning when the application is already registered stops a second callback from being
        // added, which would record every event twice.
        if (application == null || application == mApplication) {
            return;
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                record(activity, "onCreate");
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                record(activity, "onResume");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                record(activity, "onPause");
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                record(activity, "onDestroy");
            }
        });
    }

    private synchronized void record(Activity activity, String event) {
        // Each entry is "<millis> <activity class name> <event>"; start and stop events are not
        // recorded.
        mEvents.add(System.currentTimeMillis() + " " + activity.getClass().getName() + " " + event);
        // On the 21st add, the oldest entry is dropped, so at most the newest MAX_EVENTS stay.
        if (mEvents.size() > MAX_EVENTS) {
            mEvents.removeFirst();
        }
    }

    /**
     * Gives "" when nothing was recorded; otherwise it is oldest first, each entry ending with a
     * newline.
     */
    public synchronized String getHistory() {
        StringBuilder history = new StringBuilder();
        for (String event : mEvents) {
            history.append(event).append('\n');
        }
        return history.toString();
    }
}
