package com.yy.yycloud.bs2.stat.record;

/** One HTTP attempt of a BS2 request. Field names are reported as stat keys through reflection. */
public class AttemptStat {
    public String bucket;
    public String key;
    public String uploadId;
    public String region;
    public String host;
    public String method;
    public String path;
    public String query;
    public String ip;
    public Long fileSize;
    public Long startTime;
    public Long endTime;
    public Long tokenCostTime;
    public Long callCostTime;
    public String responseCode;
    public String errorCode;
    public String errorMessage;
}
