package com.im.base;

import android.content.Context;

import com.im.protocol.ImProtoManager;
import com.dalremex.utils.IMLog;

/**
 * The IM client of the process: it starts the engine (through ImProtoManager) and hands out its
 * modules. Module 0 (login) is also the request queue that the login manager runs and stops;
 * module 100 carries chat, buddy and group requests and events.
 */
public class ImClient {
    private static final String TAG = "ImClient";
    private static final ImClient INSTANCE = new ImClient();
    private static byte[] dataPath = new byte[0];

    private ImProtoManager protoManager;
    private Context context;
    private final Statistics statistics = new Statistics();

    private ImClient() {
    }

    public static ImClient getInstance() {
        return INSTANCE;
    }

    /** Where the engine keeps its files; handed to it when the network starts. */
    public static void setDataPath(byte[] path) {
        dataPath = path;
    }

    public synchronized void initNetwork(Context context) {
        this.context = context;
        if (protoManager == null) {
            protoManager = new ImProtoManager(dataPath);
        }
        protoManager.init(context);
    }

    public void initMessageParser(Context context, String appId, String appKey, String appSecret, String sdkVersion) {
        IMLog.info(TAG, "initMessageParser appId=%s sdk=%s", appId, sdkVersion);
        getLoginModule().systemInit();
        getMediaModule().systemInit();
    }

    public Context getContext() {
        return context;
    }

    public ImModuleBase getLoginModule() {
        return protoManager.getLoginImpl();
    }

    public ImModuleBase getMediaModule() {
        return protoManager.getMediaModule();
    }

    /** Buddy events come in module 100. */
    public ImModuleBase getBuddyModule() {
        return getMediaModule();
    }

    /** Group events come in module 100. */
    public ImModuleBase getGroupModule() {
        return getMediaModule();
    }

    public ImModuleBase getRequestQueue() {
        return getLoginModule();
    }

    public ImModuleBase getSender() {
        return getMediaModule();
    }

    public ImModuleBase getConnection() {
        return getMediaModule();
    }

    public ImModuleBase getRequestSender() {
        return getMediaModule();
    }

    public Statistics getStatistics() {
        return statistics;
    }

    /**
     * Statistics records of the engine (login and message timings).
     */
    public static class Statistics {
        public void report(String act, String content, boolean immediately, boolean retry) {
            IMLog.info(TAG, "statistic act=%s content=%s", act, content);
        }
    }
}
