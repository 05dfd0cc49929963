/*
 * Reads the saved target version from UpdatePrefs and sends it to the server's report endpoint as
 * a signed query. The preference is removed only after the request succeeds, so a failed report
 * leaves it saved for a later run.
 */
package com.yy.yyappupdate.task;

import android.content.Context;

import com.yy.yyappupdate.log.UpdateLog;
import com.yy.yyappupdate.util.UpdatePrefs;

import java.io.IOException;

/**
 * Runs on the first start of the version an install was started for: tells the update server the
 * upgrade arrived, then forgets the target version.
 */
class TargetVersionTask implements Runnable {
    static final String PREF_TARGET_VERSION = "pref_target_ver";

    private final Context context;
    private final String channel;
    private final String productId;
    private final String signKey;

    TargetVersionTask(Context context, String channel, String productId, String signKey, String appSecret) {
        this.context = context;
        this.channel = channel;
        this.productId = productId;
        this.signKey = signKey;
    }

    @Override
    public void run() {
        UpdatePrefs prefs = new UpdatePrefs(context);
        String target = prefs.getString(PREF_TARGET_VERSION);
        // time is sent in whole seconds, the same unit the check request uses.
        String url = UpdateHttp.host() + "/report?" + UpdateHttp.signedQuery(signKey,
                "productId", productId, "channel", channel, "version", target, "event", "installed",
                "time", String.valueOf(System.currentTimeMillis() / 1000));
        try {
            UpdateHttp.get(url);
            // Any response that arrives without an IOException counts as delivered; the response
            // body is not read.
            prefs.remove(PREF_TARGET_VERSION);
            UpdateLog.info("upgrade to " + target + " reported");
        } catch (IOException e) {
            UpdateLog.warn("upgrade report failed: " + e);
        }
    }
}
