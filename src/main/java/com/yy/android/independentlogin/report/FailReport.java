/*
 * Holds the details of one failed interface call (timing, device, network, account and error text)
 * as a plain bean, and serializes them with toJson into a flat JSON object whose keys match the
 * failure-table column names in ReportDbHelper. Setters store values unchecked. toJson writes an
 * empty string for any null or empty text field and writes numbers as they stand. transId is kept
 * on the object but not written to the JSON.
 */
package com.yy.android.independentlogin.report;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FailReport extends BaseReport {

    private String transId;//交易ID
    private int interfaceType;//有那些接口
    private String relativeUrl;//接口的路径
    private int osType;//系统类型
    private int networkType;//联网状态
    private String devType;//手机的机器型号与厂商
    private String appVersion;//app的版本号
    private String account;//登录或者注册的账号
    private long startTime;// 失败接口开始的时间
    private long endTime;//说明 该接口结束时间
    /**
     * Stored as given; nothing in this class computes it from startTime and endTime.
     */
    private long interval;// 总共花费的时间
    private String errorLog;//报错日志内容
    private String remark; // 备注
    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }


    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }


    public int getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(int interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }


    public String getErrorLog() {
        return errorLog;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Builds a new JSONObject on each call and always emits the same twelve keys (every field
     * except transId), so the receiver sees a fixed shape; on JSONException the stack trace is
     * printed and "" is returned.
     */
    public String toJson() {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("interface_type", interfaceType);
            // TextUtils.isEmpty treats null and "" alike, so a null field becomes "" instead of
            // being dropped; JSONObject.put with a null value would remove the key.
            if (!TextUtils.isEmpty(relativeUrl)) {
                object.put("relative_url", relativeUrl);
            } else
                object.put("relative_url", "");

            object.put("os_type", osType);
            object.put("network_type", networkType);

            if (!TextUtils.isEmpty(devType)) {
                object.put("dev_type", devType);
            } else
                object.put("dev_type", "");

            if (!TextUtils.isEmpty(appVersion)) {
                object.put("app_version", appVersion);
            } else
                object.put("app_version", "");

            if (!TextUtils.isEmpty(account)) {
                object.put("account", account);
            } else
                object.put("account", "");

            // Times are written as JSON numbers here, while ReportDbHelper declares the matching
            // columns as TEXT.
            object.put("start_time", startTime);
            object.put("end_time", endTime);
            object.put("interval", interval);

            if (!TextUtils.isEmpty(errorLog)) {
                object.put("error_log", errorLog);
            } else
                object.put("error_log", "");
            if (!TextUtils.isEmpty(remark)) {
                object.put("remark", remark);
            } else
                object.put("remark", "");

            // Compact output with no whitespace, assigned only after every put has succeeded.
            result = object.toString();

        } catch (JSONException e) {
            // The partly built object is discarded, leaving result as "".
            e.printStackTrace();
        }
        return result;
    }
}
