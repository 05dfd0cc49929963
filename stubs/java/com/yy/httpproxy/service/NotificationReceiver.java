/*
 * Stand-in for the outside push SDK com.yy.httpproxy (not served by any registry), written from its callers:
 * the app's receiver of notification broadcasts; cmd CMD_CLICKED (as the app's own click intents carry) is a
 * click, any other an arrival.
 */
package com.yy.httpproxy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_SUFFIX = ".YY_NOTIFICATION";
    public static final int CMD_ARRIVED = 1;
    public static final int CMD_CLICKED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushedNotification notification = new PushedNotification(intent.getStringExtra("id"),
                intent.getStringExtra("payload"), intent.getStringExtra("title"), intent.getStringExtra("content"));
        if (intent.getIntExtra("cmd", CMD_ARRIVED) == CMD_CLICKED) {
            onNotificationClicked(context, notification);
        } else {
            onNotificationArrived(context, notification);
        }
    }

    public abstract void onNotificationClicked(Context context, PushedNotification notification);

    public abstract void onNotificationArrived(Context context, PushedNotification notification);
}
