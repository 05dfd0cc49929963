/*
 * Stand-in for the outside push SDK com.yy.httpproxy (not served by any registry), written from its callers:
 * the push connection's settings. The push id is made once per install and kept in the app's preferences.
 */
package com.yy.httpproxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.httpproxy.callback.PushCallback;
import com.yy.httpproxy.callback.PushConnectCallback;
import com.yy.httpproxy.logging.LogHandler;

import java.util.UUID;

public class PushConfig {
    final Context context;
    String host;
    PushCallback pushCallback;
    PushConnectCallback connectCallback;
    Class<? extends LogHandler> logger;
    Class<?> serviceHandler;
    Class<?> notificationHandler;
    private final String pushId;

    public PushConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = this.context.getSharedPreferences("httpproxy", Context.MODE_PRIVATE);
        String id = prefs.getString("pushId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("pushId", id).apply();
        }
        pushId = id;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public void setLogger(Class<? extends LogHandler> logger) {
        this.logger = logger;
    }

    public void setServiceHandler(Class<?> serviceHandler) {
        this.serviceHandler = serviceHandler;
    }

    public void setNotificationHandler(Class<?> notificationHandler) {
        this.notificationHandler = notificationHandler;
    }

    public void setConnectCallback(PushConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    public String getPushId() {
        return pushId;
    }
}
