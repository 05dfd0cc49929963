package com.yy.werewolf.model.callback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that follow the app going to the foreground or the background.
 */
public enum AppStatus {
    INSTANCE;

    private final CopyOnWriteArrayList<AppStatusListener> listeners = new CopyOnWriteArrayList<>();

    public void addAppStatusListener(AppStatusListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeAppStatusListener(AppStatusListener listener) {
        listeners.remove(listener);
    }

    public interface AppStatusListener {
        void onAppForeground();

        void onAppBackground();
    }
}
