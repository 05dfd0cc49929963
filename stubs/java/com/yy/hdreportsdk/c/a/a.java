/*
 * Stand-in for the outside statistics SDK com.yy.hdreportsdk: the reporter of one app key. It logs the reports it
 * is given once init ran; nothing leaves the machine.
 */
package com.yy.hdreportsdk.c.a;

import android.util.Log;

import com.yy.hdreportsdk.c.c;
import com.yy.hdreportsdk.c.d;

import java.util.Map;

public class a {
    private final String appKey;
    private final c config = new c();
    private volatile boolean initialized;

    public a(String appKey) {
        this.appKey = appKey;
    }

    public c getStatisConfig() {
        return config;
    }

    public void init(c config) {
        initialized = true;
    }

    public void report(String act, d content) {
        if (!initialized) {
            return;
        }
        Map<String, String> fields = content.fields();
        if (config.isLogEnabled() || com.yy.hdreportsdk.b.a.logEnabled) {
            Log.i("hdreport", appKey + " " + act + " " + fields);
        }
    }
}
