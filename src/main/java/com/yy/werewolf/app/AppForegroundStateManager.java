/*
 * A single process-wide instance turns paired onActivityVisible and onActivityNotVisible calls
 * into a count, and derives a two-valued state from it. setState is the only place the state
 * changes, and it notifies listeners only on a real transition. Example: visible, visible, not
 * visible leaves the count at 1 and the app in the foreground with no notification; one more
 * not-visible call drops it to 0 and notifies each listener once with NOT_IN_FOREGROUND.
 */
package com.yy.werewolf.app;

import android.app.Activity;

import com.yy.androidlib.util.logging.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the visible activities: the app is in the foreground while at least one is visible. Listeners hear each
 * change of that state.
 */
public class AppForegroundStateManager {
    private static final String TAG = "AppForegroundStateManager";

    public enum AppForegroundState {
        IN_FOREGROUND,
        NOT_IN_FOREGROUND
    }

    public interface AppForegroundListener {
        void onAppForegroundStateChange(AppForegroundState state);
    }

    private static final AppForegroundStateManager INSTANCE = new AppForegroundStateManager();

    /**
     * The copy-on-write list lets a listener add or remove listeners while being notified; the
     * loop in setState keeps iterating over the snapshot taken when it started.
     */
    private final List<AppForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private int visibleActivities = 0;
    private AppForegroundState state = AppForegroundState.NOT_IN_FOREGROUND;

    public static AppForegroundStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(AppForegroundListener listener) {
        // The contains check keeps a listener from being added twice, so it hears each state
        // change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppForegroundListener listener) {
        listeners.remove(listener);
    }

    public void onActivityVisible(Activity activity) {
        // The first visible activity switches the state; for the later ones setState returns early
        // because the state already matches.
        visibleActivities++;
        setState(AppForegroundState.IN_FOREGROUND);
    }

    public void onActivityNotVisible(Activity activity) {
        // Clamping at zero keeps an unpaired not-visible call from driving the count negative,
        // which would make a later visible call leave it at zero.
        visibleActivities = Math.max(0, visibleActivities - 1);
        if (visibleActivities == 0) {
            setState(AppForegroundState.NOT_IN_FOREGROUND);
        }
    }

    public AppForegroundState getAppForegroundState() {
        return state;
    }

    private void setState(AppForegroundState newState) {
        // Returning early here means repeated calls with the same state neither log nor notify.
        if (state == newState) {
            return;
        }
        state = newState;
        Logger.info(TAG, "app foreground state: %s", newState);
        for (AppForegroundListener listener : listeners) {
            listener.onAppForegroundStateChange(newState);
        }
    }
}
