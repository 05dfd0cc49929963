package com.privonix.smartdns.net;

import android.util.Log;

/** Log of the network engine. */
public class Log2 {
    public static void info(String msg) {
        Log.i("smartdns", msg);
    }
}
