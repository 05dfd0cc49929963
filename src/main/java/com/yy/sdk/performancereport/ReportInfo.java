/*
 * Defines the JSON body of a performance report for Gson. Keys come from @SerializedName, or from
 * the Java field name when there is none, as for network, device, metric, pageElapse and
 * appMemUsage. Top-level fields describe the app and device. Everything measured sits in one
 * Metric, which the constructor creates with empty channel and page lists and an AppSys object.
 * Because of this, the add and set helpers on ReportInfo can write into Metric right away without
 * null checks. The item types are inner classes, not static ones. They can only be created through
 * an existing report, as in report.new ChannelItem(s, e).
 */
package com.yy.sdk.performancereport;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReportInfo {
    public int getSysOsType() {
        return sysOsType;
    }

    public void setSysOsType(int sysOsType) {
        this.sysOsType = sysOsType;
    }

    @SerializedName("sys_os_type")
    private int sysOsType;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("app_version")
    private int appVersion;

    @SerializedName("event_time")
    private Long eventTime;

    @SerializedName("sys_os_ver")
    private String sysOsVer;

    private Integer network;

    private String device;

    @SerializedName("device_model")
    private String deviceModel;

    /**
     * Created in the constructor; the helper methods below depend on it being non-null.
     */
    private Metric metric;

    public ReportInfo() {
        metric = new Metric();
    }

    /**
     * Groups the measured values that are written under "metric". The lists begin empty, while
     * launch time and push count begin as null.
     */
    public class Metric {
        public Metric() {
            channel = new ArrayList<>();
            appPage = new ArrayList<>();
            appSys = new AppSys();
        }

        /**
         * Unboxes the Long field, so setAppLaunchTime must run first or this call throws.
         */
        public long getAppLaunchTime() {
            return appLaunchTime;
        }

        public void setAppLaunchTime(Long appLaunchTime) {
            this.appLaunchTime = appLaunchTime;
        }

        /**
         * Unboxes like getAppLaunchTime, so setPushCount must run first.
         */
        public long getPushCount() {
            return pushCount;
        }

        public void setPushCount(Long pushCount) {
            this.pushCount = pushCount;
        }

        public List<ChannelItem> getChannel() {
            return channel;
        }

        /**
         * Replaces the list entirely. Items added earlier through addChannelItem are dropped with
         * the old list.
         */
        public void setChannel(List<ChannelItem> channel) {
            this.channel = channel;
        }

        public List<AppPageItem> getAppPage() {
            return appPage;
        }

        public void setAppPage(List<AppPageItem> appPage) {
            this.appPage = appPage;
        }

        public AppSys getAppSys() {
            return appSys;
        }

        public void setAppSys(AppSys appSys) {
            this.appSys = appSys;
        }

        @SerializedName("app_launch_time")
        private Long appLaunchTime;

        @SerializedName("push_count")
        private Long pushCount;

        private List<ChannelItem> channel;

        @SerializedName("app_page")
        private List<AppPageItem> appPage;

        private AppSys appSys;


    }

    /**
     * CPU and memory usage of the app. With no getters, this class is only read when the report is
     * serialized.
     */
    public class AppSys {
        public AppSys() {
        }

        public void setAppCpuUsage(float appCpuUsage) {
            this.appCpuUsage = appCpuUsage;
        }

        @SerializedName("app_cpu_usage")
        private float appCpuUsage;

        public void setAppMemUsage(long appMemUsage) {
            this.appMemUsage = appMemUsage;
        }

        private long appMemUsage;

    }

    /**
     * One channel sample written into "channel". It pairs a status code with an elapsed time,
     * mirroring the outcome and duration of live-room entry.
     */
    public class ChannelItem {
        public ChannelItem(Integer channelStatus, Long channelElapse) {
            this.channelStatus = channelStatus;
            this.channelElapse = channelElapse;
        }

        @SerializedName("channel_status")
        private Integer channelStatus;

        @SerializedName("channel_elapse")
        private Long channelElapse;

    }

    /**
     * One page timing. The name is written as "page_name", but the elapsed time keeps the Java
     * name "pageElapse".
     */
    public class AppPageItem {
        public AppPageItem(String pageName, Long pageElapse) {
            this.pageName = pageName;
            this.pageElapse = pageElapse;
        }

        @SerializedName("page_name")
        private String pageName;

        private Long pageElapse;

    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    public String getSysOsVer() {
        return sysOsVer;
    }

    public void setSysOsVer(String sysOsVer) {
        this.sysOsVer = sysOsVer;
    }

    public Integer getNetwork() {
        return network;
    }

    public void setNetwork(Integer network) {
        this.network = network;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setChannel(List<ChannelItem> channels) {
        metric.setChannel(channels);
    }

    public void setAppPage(List<AppPageItem> appPages) {
        metric.setAppPage(appPages);
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void addChannelItem(ChannelItem cItem) {
        // Appends to the list Metric currently holds, which is the constructor's list unless
        // setChannel replaced it.
        metric.getChannel().add(cItem);
    }

    public void addAppPageItem(AppPageItem aItem) {
        metric.getAppPage().add(aItem);
    }

    public void setAppLaunchTime(Long alt) {
        metric.setAppLaunchTime(alt);
    }

    public void setPushCount(Long pc) {
        metric.setPushCount(pc);
    }

    public void setAppSys(AppSys mAppSys) {
        // A null here would make setAppCpuUsage and setAppMemUsage throw, since both reach through
        // getAppSys.
        metric.setAppSys(mAppSys);
    }

    public void setAppCpuUsage(float usage) {
        // Writes into the AppSys created with Metric, or into the one given to setAppSys.
        metric.getAppSys().setAppCpuUsage(usage);
    }

    public void setAppMemUsage(long usage) {
        metric.getAppSys().setAppMemUsage(usage);
    }
}
