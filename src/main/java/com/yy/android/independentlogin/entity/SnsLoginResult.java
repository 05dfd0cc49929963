/*
 * Extends GrantResult with an sns login token set: access and refresh tokens, an open id and an
 * sns type. Its toJson and fromJson replace the parent's and use a different key set. They add
 * sns_type, access_token, open_id and refresh_token, but drop as_tgt, as_SessionKey and account,
 * so those three parent fields are neither written nor restored. The overridden getters and
 * setters touch the same protected parent fields, so they behave like the inherited ones.
 */
package com.yy.android.independentlogin.entity;

import android.text.TextUtils;

import com.yy.android.independentlogin.log.LoginLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sns登录结果
 */
public class SnsLoginResult extends GrantResult {

    private static final String TAG2 = "SnsLoginResult";

    /**
     * These keys repeat the parent's private constants with the same text. Both classes therefore
     * read and write session, token, uid, timestamp, life cycle and session key under identical
     * names.
     */
    private static final String KEY_SESSION = "s_Session";

    private static final String KEY_SESSION_TOKEN = "s_t";

    private static final String KEY_SNS_TYPE = "sns_type";

    private static final String KEY_UID = "uid";

    private static final String KEY_ACCESS_TOKEN = "access_token";

    private static final String KEY_TIMESTAMP = "timestamp";

    private static final String KEY_LIFE_CYCLE = "life_cycle";

    private static final String KEY_SESSION_KEY = "s_SessionKey";

    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    private static final String KEY_OPEN_ID = "open_id";

    private String accessToken;

    private String openId;

    /**
     * Starts at -1 in a new object. However, fromJson sets it to 0 when sns_type is absent, since
     * optInt falls back to 0.
     */
    private int snsType = -1;

    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getLifeCycle() {
        return lifeCycle;
    }

    @Override
    public void setLifeCycle(String lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getSnsType() {
        return snsType;
    }

    public void setSnsType(int snsType) {
        this.snsType = snsType;
    }

    @Override
    public String getSession() {
        return session;
    }

    @Override
    public void setSession(String session) {
        this.session = session;
    }

    @Override
    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public void setSessionToken(String token) {
        this.sessionToken = token;
    }

    /**
     * 序列化方法
     */
    @Override
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            if (session != null) {
                obj.put(KEY_SESSION, session);
            } else {
                obj.put(KEY_SESSION, "");
            }

            if (sessionToken != null) {
                obj.put(KEY_SESSION_TOKEN, sessionToken);
            } else {
                obj.put(KEY_SESSION_TOKEN, "");
            }

            // The int is written as a JSON number, so sns_type keeps its value across a round
            // trip: 2 stays 2.
            obj.put(KEY_SNS_TYPE, snsType);

            // Unlike the other fields, uid has no "" fallback. JSONObject.put with a null value
            // removes the key, so a null uid leaves no uid entry, and fromJson later reads it as
            // "".
            obj.put(KEY_UID, uid);

            if (accessToken != null) {
                obj.put(KEY_ACCESS_TOKEN, accessToken);
            } else {
                obj.put(KEY_ACCESS_TOKEN, "");
            }

            if (timestamp != null) {
                obj.put(KEY_TIMESTAMP, timestamp);
            } else {
                obj.put(KEY_TIMESTAMP, "");
            }

            if (lifeCycle != null) {
                obj.put(KEY_LIFE_CYCLE, lifeCycle);
            } else {
                obj.put(KEY_LIFE_CYCLE, "");
            }

            if (sessionKey != null) {
                obj.put(KEY_SESSION_KEY, sessionKey);
            } else {
                obj.put(KEY_SESSION_KEY, "");
            }

            if (openId != null) {
                obj.put(KEY_OPEN_ID, openId);
            } else {
                obj.put(KEY_OPEN_ID, "");
            }

            if (refreshToken != null) {
                obj.put(KEY_REFRESH_TOKEN, refreshToken);
            } else {
                obj.put(KEY_REFRESH_TOKEN, "");
            }

        } catch (JSONException e) {
            // The error is logged under this class's own tag, and the partly built object is still
            // returned.
            LoginLog.error(TAG2, "  jsonException ");
            e.printStackTrace();
        }
        return obj.toString();

    }

    /**
     * 反序列化方法
     */
    @Override
    public void fromJson(String json) {
        // Null or empty input leaves all fields unchanged. A parse error is logged and also leaves
        // them unchanged, because the JSONObject constructor throws before any assignment.
        if (!TextUtils.isEmpty(json)) {

            try {
                JSONObject obj = new JSONObject(json);

                session = obj.optString(KEY_SESSION);
                sessionToken = obj.optString(KEY_SESSION_TOKEN);
                // optInt also converts numeric strings, so "3" gives 3. Anything missing or not
                // numeric gives 0.
                snsType = obj.optInt(KEY_SNS_TYPE);
                uid = obj.optString(KEY_UID);
                // After a successful parse every string field read here is non-null, since
                // optString gives "" for a missing key. The parent-only fields asTgt, asSessionKey
                // and account keep whatever they held.
                accessToken = obj.optString(KEY_ACCESS_TOKEN);
                timestamp = obj.optString(KEY_TIMESTAMP);
                lifeCycle = obj.optString(KEY_LIFE_CYCLE);

                sessionKey = obj.optString(KEY_SESSION_KEY);

                openId = obj.optString(KEY_OPEN_ID);

                refreshToken = obj.optString(KEY_REFRESH_TOKEN);
            } catch (JSONException e) {
                LoginLog.error(TAG2, "  jsonException ");
                e.printStackTrace();
            }
        }
    }
}
