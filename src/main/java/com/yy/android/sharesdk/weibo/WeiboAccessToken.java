/*
 * Holds a Weibo OAuth token and the user id it belongs to, turns it into a JSON string and back
 * for storage, and decides whether it can still be used. zipInfo writes a token only when it is
 * complete and unexpired, and unzipInfo reads one back and reports its validity. Both paths end in
 * isTokenValid, which compares the seconds since authTime with expiresIn minus a 60-second margin.
 */
package com.yy.android.sharesdk.weibo;

import android.text.TextUtils;

import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAccessToken implements AccessToken {
    private String accessToken;
    private String expiresIn; // accesstoken的过期时间,单位s
    private String uid;
    private long authTime; // accesstoken的授权时间,单位是s
    /**
     * zipInfo never writes refreshToken and unzipInfo never reads it, so it is lost after a save
     * and restore.
     */
    private String refreshToken;

    private static final String TOKEN_INFO_TAG = "SinaTokenInfo";

    private static final String KEY_TOKEN = "key_token";
    private static final String KEY_EXPIRES_IN = "key_expires_in";
    private static final String KEY_UID = "key_uid";
    private static final String KEY_AUTH_TIME = "key_auth_time";

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getAuthTime() {
        return authTime;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public String zipInfo() {
        String result = null;
        // isComplete already requires non-null fields and a valid token. The isEmpty checks also
        // reject empty strings, so an incomplete or expired token gives null instead of JSON.
        if (isComplete() && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(uid)) {
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_TOKEN, accessToken);
                json.put(KEY_EXPIRES_IN, expiresIn);
                json.put(KEY_UID, uid);
                // authTime is stored as a JSON number, and unzipInfo reads it back with optString,
                // which returns its decimal text.
                json.put(KEY_AUTH_TIME, authTime);
                result = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public boolean unzipInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return false;
        } else {
            try {
                JSONObject json = new JSONObject(info);
                setAccessToken(json.optString(KEY_TOKEN));
                setExpiresIn(json.optString(KEY_EXPIRES_IN));
                setUid(json.optString(KEY_UID));
                String auth_time = json.optString(KEY_AUTH_TIME);
                // Only an unsigned digit string is parsed. A missing, negative or non-numeric
                // value leaves the current authTime unchanged.
                if (auth_time.matches("[0-9]+")) {
                    setAuthTime(Long.parseLong(auth_time));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The result is returned even when parsing failed; it then reflects whatever fields were
        // already set.
        return isTokenValid();
    }

    @Override
    public boolean isTokenValid() {
        boolean ret = false;
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn)) {
            long nowSec = System.currentTimeMillis() / 1000; // System.currentTimeMillis()/1000 是当前的GMT 时间,单位秒
            long expiresInTime = 0;
            if (expiresIn.matches("[0-9]+")) {
                expiresInTime = Long.parseLong(expiresIn);
            }
            Logger2.info(TOKEN_INFO_TAG, "expiresInTime = %s ,nowSec = %s,authTime = %s ", expiresInTime, nowSec, authTime);
            // The token counts as expired 60 s early. With authTime 1000 and expiresIn "7200", now
            // 8100 gives 7160 < 7200, which is valid, while now 8141 gives 7201, which is invalid.
            // A non-numeric expiresIn becomes 0, so the check fails unless authTime is more than
            // 60 s ahead of now.
            ret = (nowSec - authTime + 60) < expiresInTime;
        }
        return ret;
    }

    public boolean isComplete() {
        return accessToken != null && expiresIn != null && uid != null && isTokenValid();
    }

    @Override
    public String getAccess() {
        return accessToken;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public String getSnsUid() {
        return uid;
    }
}
