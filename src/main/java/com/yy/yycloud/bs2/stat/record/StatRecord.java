/*
 * Carries client statistics as public boxed fields for StatReporter.reportClientStat. That call
 * sends every declared field under its lower-cased name, so renaming a field renames its key, and
 * a field left null is sent as null.
 */
package com.yy.yycloud.bs2.stat.record;

/** Field names are reported as stat keys through reflection. */
public class StatRecord {
    public String bucket;
    public String key;
    public Long startTime;
    public Long endTime;
    public String uploadId;
    public String region;
    public String method;
    public String host;
    public String ip;
    public Long fileSize;
    public String url;
    public String errorCode;
    public Long costTime;
    public String requestId;
    public String serverId;
    public Integer retryTimes;
    public Integer responseCode;
    public Integer partCount;
    public Integer netType;
    public Integer connectTimeout;
    public Integer readTimeout;
    public String version;
}
