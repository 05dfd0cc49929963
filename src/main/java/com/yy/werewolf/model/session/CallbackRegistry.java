package com.yy.werewolf.model.session;

import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.model.callback.LoginCallback;

/**
 * Registers the app-wide login and logout listeners with NotificationCenter, which hands each LoginCallback event
 * to all of them.
 */
public class CallbackRegistry {

    public void addLoginCallback(LoginCallback.Login callback) {
        NotificationCenter.INSTANCE.addObserver(callback);
    }

    public void addLogoutCallback(LoginCallback.Logout callback) {
        NotificationCenter.INSTANCE.addObserver(callback);
    }
}
