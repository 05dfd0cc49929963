package com.yy.yycloud.bs2.stat.record;

/** Field names are reported as stat keys through reflection. */
public class UploadStatRecord {
    /**
     * Each field is read by reflection, so renaming one renames its key; boxed types let fields
     * stay unset as null.
     */
    public String bucket;
    public Long startTime;
    public Long endTime;
    public Long fileSize;
    public String key;
    public String uploadId;
    public String fileName;
    public Integer retryTimes;
    public Long connectTime;
    public Integer partCount;
    public Integer successCount;
    public Integer failCount;
    public Integer netType;
    public Integer errorCode;
    public Long costTime;
    public Long dataSize;
    public Integer threads;
    public Long partSize;
    public Integer sdkCode;
    public Long waitTime;
    public Long readTime;
    public Long sendBytes;
    public Long recvBytes;
    public Long resumeBytes;
    public Integer status;
    public String extra;
}
