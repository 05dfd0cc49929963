/*
 * Stand-in for the outside com.yy.androidlib NetworkMonitor (not served by any registry), written from its
 * callers: tells a listener the current connectivity at once, then each change from CONNECTIVITY_ACTION.
 */
package com.yy.androidlib.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkMonitor {

    public interface NetworkChanged {
        void onConnect();

        void onDisconnect();
    }

    private NetworkMonitor() {
    }

    @SuppressWarnings("deprecation")
    public static void addMonitor(Context context, final NetworkChanged listener) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        notify(app, listener);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                NetworkMonitor.notify(app, listener);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @SuppressWarnings("deprecation")
    private static void notify(Context context, NetworkChanged listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            listener.onConnect();
        } else {
            listener.onDisconnect();
        }
    }
}
