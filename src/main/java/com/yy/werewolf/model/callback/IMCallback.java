package com.yy.werewolf.model.callback;

/**
 * IM events, broadcast through NotificationCenter to every observer implementing them.
 */
public interface IMCallback {

    interface IMMessageCallback {
        void onMessageAllRead();
    }
}
