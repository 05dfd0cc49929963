/*
 * Stand-in for the outside push SDK com.yy.httpproxy (not served by any registry), written from its callers:
 * hands a pushed notification to the app's NotificationReceiver as a broadcast (action
 * "<package>.YY_NOTIFICATION", cmd CMD_ARRIVED).
 */
package com.yy.httpproxy.service;

import android.content.Context;
import android.content.Intent;

public class DelegateToClientNotificationHandler {

    public void handle(Context context, PushedNotification notification) {
        Intent intent = new Intent(context.getPackageName() + NotificationReceiver.ACTION_SUFFIX);
        intent.setPackage(context.getPackageName());
        intent.putExtra("cmd", NotificationReceiver.CMD_ARRIVED);
        intent.putExtra("id", notification.id);
        intent.putExtra("payload", notification.data);
        intent.putExtra("title", notification.title);
        intent.putExtra("content", notification.content);
        context.sendBroadcast(intent);
    }
}
