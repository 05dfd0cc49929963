/*
 * QQ variant of AuthStore, with a lazily created single instance, a 50-hour validity span and
 * preference files prefixed with "QQ_".
 */
package com.yy.werewolf.auth;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class QqAuthStore extends AuthStore {

    private static AuthStore instance;

    private QqAuthStore(Context applicationContext) {
        super(applicationContext);
    }

    public static AuthStore getInstance(Context context) {
        // The store is created on the first call; later calls return the same instance and ignore
        // their context.
        if (instance == null) {
            instance = new QqAuthStore(context);
        }
        return instance;
    }

    @Override
    protected long getValidityMillis() {
        return TimeUnit.HOURS.toMillis(50);
    }

    @Override
    protected String getPrefix() {
        return "QQ_";
    }

}
