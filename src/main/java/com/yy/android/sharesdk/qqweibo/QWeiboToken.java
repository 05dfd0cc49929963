/*
 * Holds a Tencent Weibo OAuth token and converts it to and from a JSON string for storage through
 * the share context. Validity is judged from the auth time and expiry, both in seconds, with a
 * 60-second safety margin.
 */
package com.yy.android.sharesdk.qqweibo;

import android.text.TextUtils;

import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class QWeiboToken implements AccessToken {

    private static final String TAG = "QWeiboTokenInfo";
    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String EXPIRES_IN_KEY = "expires_in";
    private static final String REFRESH_TOKEN_KEY = "refresh_token";
    private static final String OPEN_ID_KEY = "open_id";
    private static final String OMAS_TOKEN_KEY = "omas_token";
    private static final String OMAS_KEY_KEY = "omas_key";
    private static final String AUTH_TIME_KEY = "auth_time";

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getOmasKey() {
        return omasKey;
    }

    public void setOmasKey(String omasKey) {
        this.omasKey = omasKey;
    }

    public String getOmasToken() {
        return omasToken;
    }

    public void setOmasToken(String omasToken) {
        this.omasToken = omasToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getAuthTime() {
        return authTime;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    private String accessToken;

    private long expiresIn;

    private String refreshToken;

    private String omasToken;

    private String openId;

    private String omasKey;

    private long authTime;

    /**
     * Returns null unless the access token, refresh token and open id are all non-empty. Empty
     * omas fields are rewritten as "" on this object before serialization.
     */
    @Override
    public String zipInfo() {
        String info = null;

        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(openId)) {

            if (TextUtils.isEmpty(omasToken)) {
                omasToken = "";
            }
            if (TextUtils.isEmpty(omasKey)) {
                omasKey = "";
            }

            JSONObject object = new JSONObject();
            try {
                object.put(ACCESS_TOKEN_KEY, accessToken);
                object.put(EXPIRES_IN_KEY, expiresIn);
                object.put(REFRESH_TOKEN_KEY, refreshToken);
                object.put(OPEN_ID_KEY, openId);
                object.put(OMAS_KEY_KEY, omasKey);
                object.put(OMAS_TOKEN_KEY, omasToken);
                object.put(AUTH_TIME_KEY, authTime);

                info = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * optString yields "" for a missing key, but auth_time is read with getString, so a record
     * without it throws and returns false. Expiry and auth time are parsed only when they are all
     * digits; otherwise the old values stay. The method returns isTokenValid, so an expired record
     * gives false even though the fields were set.
     */
    @Override
    public boolean unzipInfo(String accessTokenInfo) {
        boolean result = false;
        if (!TextUtils.isEmpty(accessTokenInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(accessTokenInfo);
                setAccessToken(jsonObject.optString(ACCESS_TOKEN_KEY));

                String time = jsonObject.optString(EXPIRES_IN_KEY);

                if (!TextUtils.isEmpty(time) && time.matches("[0-9]+")) {
                    setExpiresIn(Long.parseLong(time));
                }

                setRefreshToken(jsonObject.optString(REFRESH_TOKEN_KEY));

                setOmasKey(jsonObject.optString(OMAS_KEY_KEY));

                setOmasToken(jsonObject.optString(OMAS_TOKEN_KEY));

                setOpenId(jsonObject.optString(OPEN_ID_KEY));

                time = jsonObject.getString(AUTH_TIME_KEY);

                if (!TextUtils.isEmpty(time) && time.matches("[0-9]+")) {
                    setAuthTime(Long.parseLong(time));
                }

                result = isTokenValid();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * For example, with authTime 1000, nowSec 8000 and expiresIn 7200, 7000 + 60 = 7060 < 7200, so
     * the token is valid. At nowSec 8150 the sum is 7210, so it is expired. An empty access token
     * is always invalid.
     */
    @Override
    public boolean isTokenValid() {
        boolean valid = false;
        if (!TextUtils.isEmpty(accessToken)) {
            long nowSec = System.currentTimeMillis() / 1000;

            Logger2.verbose(TAG, "Qweibo expiresInTime = %s ,nowSec = %s,authTime = %s ", expiresIn, nowSec, authTime);

            // the token counts as expired 60 seconds early
            long expiredTime = nowSec - authTime;
            expiredTime += 60L;

            valid = expiredTime < expiresIn;
        }
        return valid;
    }

    @Override
    public String getAccess() {
        return accessToken;
    }

    @Override
    public String getSnsUid() {
        return openId;
    }

    /**
     * Always null, since this token type carries no authorization code.
     */
    @Override
    public String getCode() {
        return null;
    }
}
