/*
 * Holds the performance samples collected in memory between reports. These are the outcomes and
 * durations of live-room entries, page load durations, one app launch time and a push message
 * counter. The class does no locking of its own. PerformanceReport synchronizes on the single
 * shared instance when adding to it. clearAll resets every value so a new collection period can
 * start.
 */
package com.yy.sdk.performancereport;

import java.util.ArrayList;
import java.util.List;

public class AppPerformanceInfo {
    /**
     * One finished page load: the page name and the time in milliseconds from start to completion.
     */
    public static class PageLoadInfo {
        public PageLoadInfo(String pageName, long duration) {
            this.pageName = pageName;
            this.duration = duration;
        }

        public String getPageName() {
            return pageName;
        }

        public long getDuration() {
            return duration;
        }

        private String pageName;
        private long duration;
    }

    /**
     * One attempt to enter a live room. It records whether the attempt succeeded and how long it
     * took in milliseconds.
     */
    public static class EnterLiveRoomInfo {
        public EnterLiveRoomInfo(boolean issuccess, long duration) {
            this.issuccess = issuccess;
            this.duration = duration;
        }

        public boolean issuccess() {
            return issuccess;
        }

        public long getDuration() {
            return duration;
        }

        private boolean issuccess;
        private long duration;
    }

    private List<EnterLiveRoomInfo> enterLiveRoomInfoList = new ArrayList<EnterLiveRoomInfo>();
    private List<PageLoadInfo> pageLoadInfoList = new ArrayList<PageLoadInfo>();
    private long pushCount = 0;

    public long getAppLaunchTime() {
        return appLaunchTime;
    }

    public void setAppLaunchTime(long appLaunchTime) {
        this.appLaunchTime = appLaunchTime;
    }

    /**
     * Zero means no launch has been timed since creation or the last clearAll.
     */
    private long appLaunchTime = 0;

    public int getEnterLiveRoomInfoCount() {
        return enterLiveRoomInfoList.size();
    }

    public int getPageloadInfoCount() {
        return pageLoadInfoList.size();
    }

    public EnterLiveRoomInfo getEnterLiveRoomInfo(int index) {
        // An index at or past the end gives null instead of an exception.
        if (index >= enterLiveRoomInfoList.size())
            return null;
        return enterLiveRoomInfoList.get(index);
    }

    public PageLoadInfo getPageLoadInfo(int index) {
        // An index at or past the end gives null, just as for the entry list.
        if (index >= pageLoadInfoList.size())
            return null;
        return pageLoadInfoList.get(index);
    }


    public void addEnterLiveRoomInfo(EnterLiveRoomInfo enterLiveRoomInfo) {
        enterLiveRoomInfoList.add(enterLiveRoomInfo);
    }

    public void addPageloadInfo(PageLoadInfo pageLoadInfo) {
        pageLoadInfoList.add(pageLoadInfo);
    }

    /**
     * Resets all four values, so samples added after this call start a fresh period.
     */
    public void clearAll() {
        pageLoadInfoList.clear();
        enterLiveRoomInfoList.clear();
        pushCount = 0;
        appLaunchTime = 0;
    }

    public long getPushCount() {
        return pushCount;
    }
    public void setPushCount(long count) {
        pushCount = count;
    }
    public void addPushCount() {
        pushCount++;
    }
}
