/*
 * Holds the session and credential strings of a granted login and saves or restores them as a flat
 * JSON object of strings. toJson writes all nine fields under fixed keys, putting "" for a null
 * field. fromJson reads the same keys back, so a round trip turns null into "". The inherited
 * result code and message are not part of this JSON. SnsLoginResult extends this class and reaches
 * the protected fields directly.
 */
package com.yy.android.independentlogin.entity;

import android.text.TextUtils;

import com.yy.android.independentlogin.log.LoginLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 独立登录 认证结果
 */
public class GrantResult extends BaseResult {

    private static final String TAG = "GrantResult";

    /**
     * SnsLoginResult reads and writes the six protected fields directly. The three private fields
     * below can only be reached through this class's accessors.
     */
    protected String session;

    protected String sessionToken;

    protected String uid;

    protected String timestamp;

    protected String lifeCycle;

    protected String sessionKey;

    private String asTgt;

    private String asSessionKey;

    private String account;

    /**
     * These are the key names of the JSON form. Renaming one means text produced under the old
     * name no longer matches, so fromJson finds nothing and yields "" for that field.
     */
    private static final String KEY_SESSION = "s_Session";

    private static final String KEY_SESSION_TOKEN = "s_t";

    private static final String KEY_UID = "uid";

    private static final String KEY_TIMESTAMP = "timestamp";

    private static final String KEY_LIFE_CYCLE = "life_cycle";

    private static final String KEY_SESSION_KEY = "s_SessionKey";

    private static final String KEY_AS_TGT = "as_tgt";

    private static final String KEY_AS_SESSION_KEY = "as_SessionKey";

    private static final String KEY_ACCOUNT = "account";

    public String getAsSessionKey() {
        return asSessionKey;
    }

    public void setAsSessionKey(String asSessionKey) {
        this.asSessionKey = asSessionKey;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(String lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String token) {
        this.sessionToken = token;
    }

    public String getAsTgt() {
        return asTgt;
    }

    public void setAsTgt(String asTgt) {
        this.asTgt = asTgt;
    }

    /**
     * 序列化方法
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {

            // Each field is written even when it is null, as "", so a completed call carries all
            // nine keys. For example, a result with only uid "42" set gives uid "42" and every
            // other key "".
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

            if (uid != null) {
                obj.put(KEY_UID, uid);
            } else {
                obj.put(KEY_UID, "");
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

            if (asTgt != null) {
                obj.put(KEY_AS_TGT, asTgt);
            } else {
                obj.put(KEY_AS_TGT, "");
            }

            if (asSessionKey != null) {
                obj.put(KEY_AS_SESSION_KEY, asSessionKey);
            } else {
                obj.put(KEY_AS_SESSION_KEY, "");
            }

            if (this.account != null) {
                obj.put(KEY_ACCOUNT, this.account);
            } else {
                obj.put(KEY_ACCOUNT, "");
            }

        } catch (JSONException e) {
            // A JSON error is logged and the object built so far is still returned, so the caller
            // receives a string rather than the exception.
            LoginLog.error(TAG, "  jsonException ");
            e.printStackTrace();
        }
        return obj.toString();

    }

    /**
     * 反序列化方法
     */
    public void fromJson(String json) {
        // Null or empty input leaves every field as it was; nothing is cleared.
        if (!TextUtils.isEmpty(json)) {

            try {
                // If the text is not valid JSON, the constructor throws before any field is
                // assigned. The error is logged and all fields keep their old values.
                JSONObject obj = new JSONObject(json);

                // optString gives "" for a missing key. After a successful parse every field is
                // therefore non-null, even if the JSON held none of these keys.
                session = obj.optString(KEY_SESSION);
                sessionToken = obj.optString(KEY_SESSION_TOKEN);
                uid = obj.optString(KEY_UID);
                timestamp = obj.optString(KEY_TIMESTAMP);
                lifeCycle = obj.optString(KEY_LIFE_CYCLE);
                sessionKey = obj.optString(KEY_SESSION_KEY);

                asTgt = obj.optString(KEY_AS_TGT);
                asSessionKey = obj.optString(KEY_AS_SESSION_KEY);

                account = obj.optString(KEY_ACCOUNT);

            } catch (JSONException e) {
                LoginLog.error(TAG, "  jsonException ");
                e.printStackTrace();
            }
        }
    }
}
