package com.yy.werewolf.model.http.push;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the push connection's handler to the listeners of the app: each listener registered
 * before or after the handler gets every push the handler decodes.
 */
public class ProtocolRegistry {

    private static ProtocolRegistry instance;

    private final List<PushListener> listeners = new ArrayList<>();
    private PushHandler pushHandler;

    public static synchronized ProtocolRegistry getInstance() {
        if (instance == null) {
            instance = new ProtocolRegistry();
        }
        return instance;
    }

    public synchronized void register(PushHandler handler) {
        if (pushHandler == handler) {
            return;
        }
        pushHandler = handler;
        for (PushListener listener : listeners) {
            handler.addListener(listener);
        }
    }

    public synchronized void register(PushListener listener) {
        listeners.add(listener);
        if (pushHandler != null) {
            pushHandler.addListener(listener);
        }
    }
}
