/*
 * Mutable data of one update request, shared by the service and its tasks. ConfigSnapshot copies
 * seven config values when the request is built, so tasks read them without touching the config.
 * startInstall reads targetVersion and apkPath to launch the installer and record the target.
 */
package com.yy.yyappupdate;

import java.util.List;

public class UpdateInfo {
    public long fileId = 0L;
    public long versionId = 0L;
    public List<String> urls;

    public ConfigSnapshot configSnapshot;

    public boolean enabled = true;

    public String productId;
    public String sourceVersion;
    public String signKey;
    public String appSecret;
    public String channel;
    public String downloadDir;
    public String logDir;
    public String debugHost;

    // set by a check that found a newer version
    public String targetVersion;
    /**
     * startInstall checks that this file exists before handing it to the installer.
     */
    public String apkPath;
    public long apkSize;

    public static class ConfigSnapshot {
        public final String productId;
        public final String sourceVersion;
        public final String signKey;
        public final String appSecret;
        public final String downloadDir;
        public final String channel;
        public final String appId;

        public ConfigSnapshot(AppUpdateConfig config) {
            this.productId = config.productId;
            this.sourceVersion = config.sourceVersion;
            this.signKey = config.signKey;
            this.appSecret = config.appSecret;
            this.downloadDir  = config.downloadDir;
            this.channel = config.channel;
            this.appId = config.appId;
        }
    }
}
