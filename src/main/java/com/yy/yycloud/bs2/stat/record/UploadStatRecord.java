/*
 * Carries upload statistics as public boxed fields for StatReporter.reportUploadStat, which sends
 * every declared field under its lower-cased name, e.g. bytesCompleted as bytescompleted. Boxed
 * types let unset fields stay null, and they are sent as null values.
 */
package com.yy.yycloud.bs2.stat.record;

/** Field names are reported as stat keys through reflection. */
public class UploadStatRecord {
    public String requestId;
    public Long startTime;
    public Long uploadStartTime;
    public Long blockSize;
    public String bucket;
    public String key;
    public String uploadId;
    public Integer forceOnceUpload;
    public Long bytesCompleted;
    public Integer retryTimes;
    public Integer retryInterval;
    public Integer connectTimeout;
    public Integer readTimeout;
    public Integer writeTimeout;
    public Long totalSize;
    public Long endTime;
    public Integer partNumber;
    public Long onceUploadTime;
    public Integer canceled;
    public Long getLastPartTime;
    public Long initMultipartTime;
    public Long partsStartTime;
    public Long completeTime;
    public Long resumeBytes;
    public Integer resumePartNumber;
    public String extra;
}
