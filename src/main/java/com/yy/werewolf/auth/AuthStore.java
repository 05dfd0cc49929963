/*
 * Persists one login's access token, expiry timestamp and open id in a SharedPreferences file
 * chosen by the subclass, and caches each value in memory after its first read or write.
 * Subclasses supply the file prefix and how long a login stays valid, and isExpired compares the
 * stored timestamp against that span. clearAll empties both the QQ store and the third-party
 * store.
 */
package com.yy.werewolf.auth;

import android.content.Context;
import android.text.TextUtils;

import com.yy.werewolf.entity.login.LoginRecord;

public abstract class AuthStore {
    private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String KEY_EXPIRE_TIME = "EXPIRE_TIME";
    private static final String KEY_OPEN_ID = "OPEN_ID";

    protected Context appContext;

    private PrefsWrapper prefs;
    private String accessToken;
    private String expireTime;
    private String openId;
    /**
     * Set during field initialisation, before any subclass constructor body runs, so
     * getValidityMillis must return a value that does not depend on subclass fields.
     */
    private long validityMillis = getValidityMillis();

    public AuthStore(Context applicationContext) {
        this.appContext = applicationContext.getApplicationContext();
    }

    public static void clearAll(Context context) {
        QqAuthStore.getInstance(context).clear();
        ThirdPartyAuthStore.getInstance(context).clear();
    }

    public void saveLogin(LoginRecord record) {
        saveAccessToken(record.getAccessToken());
        saveExpireTime(record.getExpireTime());
        saveOpenId(record.getOpenId());
    }

    public String getAccessToken() {
        // An empty cache triggers a read on each call, so a token cleared to empty is re-read from
        // preferences every time.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = loadAccessToken();
        }
        return accessToken;
    }

    public String loadAccessToken() {
        return getPrefs().getString(appContext, KEY_ACCESS_TOKEN);
    }

    protected PrefsWrapper getPrefs() {
        if (prefs == null) {
            // The file name is the prefix followed by the decimal hash code of "token", so each
            // subclass gets its own file.
            prefs = new PrefsWrapper(
                    appContext.getSharedPreferences(getPrefix() + "token".hashCode(),
                            Context.MODE_PRIVATE));
        }
        return prefs;
    }

    private void saveAccessToken(String accessToken) {
        getPrefs().putString2(appContext, KEY_ACCESS_TOKEN, accessToken);
        this.accessToken = accessToken;
    }

    /**
     * 是否在有效时间内
     *
     * @return true 不在有效期内
     */
    public boolean isExpired() {
        if (TextUtils.isEmpty(expireTime)) {
            expireTime = loadExpireTime();
        }
        boolean expired = true;
        if (!TextUtils.isEmpty(expireTime)) {
            try {
                long expireMillis = Long.parseLong(expireTime);
                // The stored value is read as epoch milliseconds. With the QQ store's 50 hours
                // (180,000,000 ms), a value from 49 hours ago gives an offset of 176,400,000 and
                // is not expired. A missing or non-numeric value counts as expired.
                long offset = System.currentTimeMillis() - expireMillis;
                expired = offset > validityMillis;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return expired;
    }

    public String loadExpireTime() {
        return getPrefs().getString(appContext, KEY_EXPIRE_TIME);
    }

    private void saveExpireTime(String expireTime) {
        getPrefs().putString2(appContext, KEY_EXPIRE_TIME, expireTime);
        this.expireTime = expireTime;
    }
    protected abstract long getValidityMillis();

    public void clear() {
        saveAccessToken("");
        saveExpireTime("");
        saveOpenId("");
    }

    protected abstract String getPrefix();

    public String getOpenId() {
        if (TextUtils.isEmpty(openId)) {
            openId = loadOpenId();
        }
        // After clear, the stored id is empty and is returned as "0", the same value loadOpenId
        // gives for a missing key.
        return TextUtils.isEmpty(openId) ? "0" : openId;
    }

    public String loadOpenId() {
        return getPrefs().getString(appContext, KEY_OPEN_ID, "0");
    }

    public void saveOpenId(String openId) {
        getPrefs().putString2(appContext, KEY_OPEN_ID, openId);
        this.openId = openId;
    }

    public void setOpenId(String openId) {
        saveOpenId(openId);
        this.openId = openId;
    }
}
