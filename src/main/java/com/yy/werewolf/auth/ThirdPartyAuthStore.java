/*
 * A lazily created singleton whose only differences from its base store are a 50-hour validity and
 * its key prefix.
 */
package com.yy.werewolf.auth;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * The WeChat login, kept like QqAuthStore's under the "THIRD_" prefix.
 */
public class ThirdPartyAuthStore extends AuthStore {

    private static AuthStore instance;

    private ThirdPartyAuthStore(Context applicationContext) {
        super(applicationContext);
    }

    public static AuthStore getInstance(Context context) {
        // Only the first caller's context builds the store; later calls get the same instance
        // whatever context they pass.
        if (instance == null) {
            instance = new ThirdPartyAuthStore(context);
        }
        return instance;
    }

    @Override
    protected long getValidityMillis() {
        // 50 hours is 180,000,000 milliseconds.
        return TimeUnit.HOURS.toMillis(50);
    }

    @Override
    protected String getPrefix() {
        return "THIRD_";
    }
}
