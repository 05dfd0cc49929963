/*
 * Listens for connectivity-change broadcasts and, while registered, asks SmartDnsImpl to refresh
 * its network info on a new thread whenever an active network exists. register and unregister
 * toggle the registered flag. The refresh thread and unregister share lock, and the thread
 * rechecks the flag inside it, so once unregister returns no new refresh starts.
 */
package com.privonix.smartdns.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.privonix.smartdns.DnsConstants;
import com.privonix.smartdns.SmartDnsImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkChangeReceiver
{
    private SmartDnsImpl smartDns = null;
    /**
     * The boxed Integer serves only as the monitor shared by the refresh threads and unregister.
     */
    private Integer lock = new Integer(0);
    private AtomicBoolean registered;
    private BroadcastReceiver receiver;

    public NetworkChangeReceiver(final SmartDnsImpl smartDns)
    {
        this.smartDns = smartDns;
        this.registered = new AtomicBoolean(false);
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    return;
                }

                // Broadcasts that arrive with no active network are ignored, so losing
                // connectivity does not trigger a refresh.
                NetworkInfo networkInfo = NetworkChangeReceiver.getActiveNetworkInfo(context);
                if (networkInfo == null) {
                    return;
                }

                Log.i(DnsConstants.TAG, " this is main thread??, tid=" + Thread.currentThread().getId());
                if (NetworkChangeReceiver.this.registered.get()) {
                    // A receiver registered without a handler gets onReceive on the main thread,
                    // so the refresh is moved off it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            synchronized (lock) {
                                if (registered.get()) {
                                    smartDns.refreshNetworkInfo();
                                }
                            }
                        }
                    }).start();
                }
            }
        };
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService("connectivity");
        if (connectivityManager == null) {
            return null;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo;
    }

    public void register(Context context)
    {
        if (context == null) {
            return;
        }

        // Registration happens only while the flag is false, so repeated calls do not add the
        // receiver twice.
        if (!registered.get()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, intentFilter);
            registered.set(true);
        }
    }

    public void unregister(Context context)
    {
        if (context == null) {
            return;
        }

        synchronized (lock) {
            context.unregisterReceiver(receiver);
            registered.set(false);
        }
    }
}
