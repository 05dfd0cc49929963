/*
 * Stand-in for the outside statistics SDK's HiidoSDK (not served by any registry), written from its callers:
 * keeps what it is given (logger, options, app config, uid provider) and records each page resume and
 * pause as an event (getEvents); nothing is sent anywhere.
 */
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HiidoSDK {

    /** The SDK's options. */
    public static class a {
        public boolean k = true;
        public boolean l = true;
    }

    /** Gives the signed-in user's uid. */
    public interface b {
        long a();
    }

    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME
    }

    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private e logger;
    private a options = new a();
    private Context context;
    private f config;
    private b uidProvider;
    private final List<String> events = new ArrayList<>();

    public static HiidoSDK a() {
        return INSTANCE;
    }

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public void a(e logger) {
        this.logger = logger;
    }

    public a b() {
        return options;
    }

    public void a(a options) {
        this.options = options;
    }

    public void a(Context context, f config, b uidProvider) {
        this.context = context;
        this.config = config;
        this.uidProvider = uidProvider;
    }

    public synchronized void onResume(long uid, Activity activity) {
        record("resume " + activity.getClass().getName() + " uid=" + uid);
    }

    public synchronized void onPause(Activity activity, PageActionReportOption option) {
        record("pause " + activity.getClass().getName() + " " + option);
    }

    private void record(String event) {
        events.add(event);
        if (logger != null && logger.outputDebug()) {
            logger.write(android.util.Log.DEBUG, event);
        }
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
