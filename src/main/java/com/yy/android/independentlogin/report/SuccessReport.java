/*
 * Holds one success summary for an interface (app version, OS, device, network type, longest and
 * shortest duration and a speed-distribution string) and serializes it with toJson. Its JSON keys
 * match the success-table column names in ReportDbHelper, except the table's key column. transId
 * is stored on the object but not serialized. Null or empty text fields become empty strings, and
 * numbers are written as given.
 */
package com.yy.android.independentlogin.report;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessReport extends BaseReport {
    /**
     * Not written by toJson; it is reachable only through its getter and setter.
     */
    private String transId;
    private int    interfaceType;   //接口类型

    private String appVersion;      //app的版本号

    private int osType;             //系统类型

    private String devType;         //手机的机器型号与厂商

    private int    networkType;     //联网状态

    private long   maxTime;         //最长耗时

    private long   minTime;         //最短耗时

    /**
     * Passed to the JSON as provided; this class neither builds nor parses it.
     */
    private String timeDist;        //速度分布

    public String getTimeDist() {
        return timeDist;
    }

    public void setTimeDist(String timeDist) {
        this.timeDist = timeDist;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(int interfaceType) {
        this.interfaceType = interfaceType;
    }

    /**
     * Always emits the same eight keys so the output has a fixed shape; if a put throws
     * JSONException the stack trace is printed and "" is returned.
     */
    public String toJson() {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("interface_type", interfaceType);

            // TextUtils.isEmpty also covers null; putting a null value would drop the key instead
            // of writing "".
            if (!TextUtils.isEmpty(appVersion)) {
                object.put("app_version", appVersion);
            } else
                object.put("app_version", "");

            object.put("os_type", osType);

            if (!TextUtils.isEmpty(devType)) {
                object.put("dev_type", devType);
            } else
                object.put("dev_type", "");

            object.put("network_type", networkType);
            // Durations are written as JSON numbers, while the matching database columns are
            // declared TEXT.
            object.put("max_time", maxTime);
            object.put("min_time", minTime);

            if (!TextUtils.isEmpty(timeDist)) {
                object.put("time_dist", timeDist);
            } else
                object.put("time_dist", "");


            // Compact JSON, assigned only after every put has succeeded.
            result = object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
