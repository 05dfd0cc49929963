/*
 * Times user-facing events with static start/stop state machines and stores the results in one
 * shared AppPerformanceInfo. The event types are live-room entry, page load and app launch; push
 * messages are counted as well. init must run first, because every recording method locks or calls
 * the shared instance, and that instance is null until init. Each kind of event keeps its own
 * start time and "monitoring" flag. A result is stored only while its flag is set, and storing it
 * clears the flag or restarts the timer.
 */
package com.yy.sdk.performancereport;

import android.content.Context;

public class PerformanceReport {
    private static AppPerformanceInfo appPerformanceInfo = null;

    public static AppPerformanceInfo getAppPerformanceInfo(){
        return appPerformanceInfo;
    }

    public static void init(Context context, String appId, String version, long reportGapMillis){
        // Only the first call creates the holder and initialises the uploader and utils. Later
        // calls, even with other values, do nothing.
        if(appPerformanceInfo == null){
            appPerformanceInfo = new AppPerformanceInfo();
            ReportUploader.init(context, appId, version, reportGapMillis);
            ReportUtils.init(context);
        }
    }

    //enterroom
    //live room enter | leave
    private static boolean mEnterRoomMonitoring = false;
    private static long mEnterRoomStartMillis = 0;
    /**
     * Failures of live-room entry are kept only once at least this many milliseconds have passed.
     * A quicker leave or switch is ignored.
     */
    private static final long ENTERROOM_MIN_REPORT_FAILED_TIME_IN_MS = 2000;

    public static void startEnterRoomMonitor() {
        mEnterRoomStartMillis = System.currentTimeMillis();
        mEnterRoomMonitoring = true;
    }

    private static void stopEnterRoomMonitor() {
        mEnterRoomMonitoring = false;
    }

    private static long getEnterRoomDuration() {
        return System.currentTimeMillis() - mEnterRoomStartMillis;
    }

    //applaunch start | complete
    private static long mAppLaunchMillis = 0;
    private static boolean mAppLaunchMonitoring = false;
    private static long getAppLaunchDuration() {
        return System.currentTimeMillis() - mAppLaunchMillis;
    }
    public static void onLiveStarted() {
        if(mEnterRoomMonitoring) {
            // A successful entry is stored with the full time since the last start, and then
            // timing stops.
            addEnterLiveRoomInfo(true, getEnterRoomDuration());
            stopEnterRoomMonitor();
        }
    }

    public static void onLeaveLive() {
        if(mEnterRoomMonitoring) {
            long d = getEnterRoomDuration();
            // A leave before 2000 ms stores nothing and leaves the flag set, so the same start
            // time stays in use.
            if(d >= ENTERROOM_MIN_REPORT_FAILED_TIME_IN_MS) {
                addEnterLiveRoomInfo(false, d);
                stopEnterRoomMonitor();
            }
        }
    }

    public static void onSwitchLive() {
        // Example: a switch at t=0 starts timing. A switch at t=1500 is ignored and keeps the t=0
        // start. A switch at t=2500 stores a failure of 2500 and restarts timing from t=2500.
        if(!mEnterRoomMonitoring) {
            startEnterRoomMonitor();
        }
        else {
            long d = getEnterRoomDuration();
            if(d >= ENTERROOM_MIN_REPORT_FAILED_TIME_IN_MS) {
                addEnterLiveRoomInfo(false, d);
                startEnterRoomMonitor();
            }
        }
    }

    private static void addEnterLiveRoomInfo(boolean success, long duration) {
        // Locking on the shared holder keeps concurrent adds from corrupting its lists.
        synchronized (appPerformanceInfo) {
            appPerformanceInfo.addEnterLiveRoomInfo(new AppPerformanceInfo.EnterLiveRoomInfo(success,
                    duration));
        }
    }

    private static void addPageLoadInfo(String pageName, long duration) {
        synchronized (appPerformanceInfo) {
            appPerformanceInfo.addPageloadInfo(new AppPerformanceInfo.PageLoadInfo(pageName, duration));
        }
    }

    public static void cleanAppPerformanceInfo(){
        appPerformanceInfo.clearAll();
    }


    //push
    public static void onPushMsg() {
        synchronized (appPerformanceInfo) {
            appPerformanceInfo.addPushCount();
        }
    }

    public static void clearPushCount() {
        appPerformanceInfo.setPushCount(0);
    }

    //pageload start | complete
    private static long mLoadPageStartMillis = 0;
    private static boolean mLoadPageMonitoring = false;
    private static final long PAGELOAD_MIN_REPORT_FAILED_TIME_IN_MS = 2000;

    public static void startPageloadMonitor() {
        mLoadPageStartMillis = System.currentTimeMillis();
        mLoadPageMonitoring = true;
    }

    public static void stopPageloadMonitor() {
        mLoadPageMonitoring = false;
    }

    /**
     * Only the latest started page can complete. A new start overwrites the name and restarts the
     * timer.
     */
    private static String mPageName = "";
    public static void onPageloadStart(String pageName) {
        mPageName = pageName;
        startPageloadMonitor();
    }

    public static void onPageloadCompleted(String pageName) {
        // Example: start A, then start B, then complete A. The A completion is ignored because the
        // stored name is now B. A null pageName throws here.
        if(mLoadPageMonitoring && pageName.equals(mPageName)) {
            long d = getPageloadDuration();
            addPageLoadInfo(pageName, d);
            stopPageloadMonitor();
        }
    }

    private static long getPageloadDuration() {
        return System.currentTimeMillis() - mLoadPageStartMillis;
    }

    private static void stopAppLaunchMonitor(){
        mAppLaunchMonitoring = false;
    }

    public static void onAppLaunchStart(){
        mAppLaunchMillis = System.currentTimeMillis();
        mAppLaunchMonitoring = true;
    }

    public static void onAppLaunchComplete(){
        // Only the first completion after a start is stored. Later calls do nothing until
        // onAppLaunchStart runs again.
        if(mAppLaunchMonitoring) {
            long duration = getAppLaunchDuration();
            synchronized (appPerformanceInfo){
                appPerformanceInfo.setAppLaunchTime(duration);
            }
            stopAppLaunchMonitor();
        }
    }
}
