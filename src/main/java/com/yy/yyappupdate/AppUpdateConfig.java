/*
 * Holds the immutable settings of the update service, filled in through its Builder. build checks
 * that productId is set, fills unset values with defaults taken from the app and from external
 * storage, and then validates the source version before creating the config. The fields are
 * package-private, so the service and the request snapshot in this package read them directly.
 */
package com.yy.yyappupdate;

import android.content.Context;
import android.os.Environment;

import com.yy.yyappupdate.log.UpdateLogger;
import com.yy.yyappupdate.util.AppInfoUtils;

import java.io.File;

public final class AppUpdateConfig {
    final String productId;
    final String sourceVersion;
    final String signKey;
    final String appSecret;
    final Context context;

    final String channel;
    final String logDir;
    final String downloadDir;
    final String appId;
    final String debugHost;
    /**
     * Copied from the builder's debugEnabled, which only enableDebug can turn on.
     */
    final boolean isDebug;
    final UpdateLogger logger;

    private AppUpdateConfig(Builder builder) {
        this.context = builder.context;
        this.productId = builder.productId;
        this.sourceVersion = builder.sourceVersion;
        this.signKey = builder.signKey;
        this.appSecret = builder.appSecret;
        this.channel = builder.channel;
        this.logDir = builder.logDir;
        this.downloadDir = builder.downloadDir;
        this.appId = builder.appId;
        this.debugHost = builder.debugHost;
        this.isDebug = builder.debugEnabled;
        this.logger = builder.logger;
    }

    public static class Builder {
        private static final String DEFAULT_SECRET = "YOUR_DEFAULT_SIGN_KEY";

        private boolean debugEnabled = false;
        private String productId;
        private String sourceVersion;
        private String signKey;
        private String appSecret;
        private Context context;

        private String channel;
        private String logDir;
        private String downloadDir;
        private String appId;
        private String debugHost;
        private UpdateLogger logger;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setSourceVersion(String sourceVersion) {
            this.sourceVersion = sourceVersion;
            return this;
        }

        public Builder setSignKey(String signKey) {
            this.signKey = signKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setDownloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebugHost(String debugHost) {
            this.debugHost = debugHost;
            return this;
        }

        public Builder enableDebug(){
            debugEnabled = true;
            return this;
        }

        public Builder setLogger(UpdateLogger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * The order matters. A missing productId fails before any default lookup, and validation
         * runs after the defaults because sourceVersion may only be known once it is read from the
         * app.
         */
        public AppUpdateConfig build() {
            checkRequiredFields();
            applyDefaults();
            validateSourceVersion();
            return new AppUpdateConfig(this);
        }

        private void applyDefaults() {
            // signKey falls back to a built-in constant. appSecret gets no default and may stay
            // null.
            if (signKey == null) {
                signKey = DEFAULT_SECRET;
            }

            // logDir is defaulted or given a trailing separator only when no logger is set. With a
            // logger it is kept as passed, even if null.
            if (logger == null) {
                if (logDir == null) {
                    logDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "AppUpdate" + File.separator;
                } else {
                    // Ensures a trailing separator: a given /sdcard/up becomes /sdcard/up/, so
                    // file names can be appended directly.
                    if (!logDir.endsWith(File.separator)) {
                        logDir += File.separator;
                    }
                }
            }

            // Unlike logDir, the download directory is always resolved, to AppUpdate under
            // external storage by default.
            if (downloadDir == null) {
                downloadDir = Environment.getExternalStorageDirectory().getPath()
                        + File.separator + "AppUpdate" + File.separator;
            } else {
                if(!downloadDir.endsWith(File.separator)) {
                    downloadDir += File.separator;
                }
            }

            // Only applies with debug on and no host set. The host is then read from a system
            // property, with a fixed default.
            if (debugEnabled && debugHost == null) {
                // System property standin.update (http://127.0.0.1:PORT) points it at a stand-in.
                debugHost = System.getProperty("standin.update", "http://update-test.example");
            }

            // channel, sourceVersion and appId come from the app's own info when left unset.
            if (channel == null) {
                channel = AppInfoUtils.getChannel(context);
            }

            if (sourceVersion == null) {
                sourceVersion = AppInfoUtils.getVersionName(context);
                // Without a version the config cannot be built, so the caller must then set one by
                // hand.
                if (sourceVersion == null) {
                    throw new IllegalStateException("source version default set is null, try set manually");
                }
            }

            if (appId == null) {
                appId = AppInfoUtils.getAppId(context);
            }
        }

        private void validateSourceVersion() {
            // AppInfoUtils.isValidVersion decides the format. A failure throws
            // IllegalArgumentException out of build.
            if (!AppInfoUtils.isValidVersion(this.sourceVersion)) {
                throw new IllegalArgumentException("sourceVersion is invalid, must match x.x.x");
            }
        }

        private void checkRequiredFields() {
            // Only productId is required; every other value is optional or defaulted.
            if (productId == null) {
                throw new IllegalArgumentException("ProductId and SourceVersion must be initialized");
            }
        }
    }
}
