/*
 * Holds a QQ OAuth token with its open id, app id, auth source and auth time, and converts it to
 * and from a JSON string through zipInfo and unzipInfo. isTokenValid treats the token as expired
 * 60 seconds before authTime plus expiresIn, both counted in seconds.
 */
package com.yy.android.sharesdk.qzone;

import android.text.TextUtils;

import com.yy.android.sharesdk.core.AccessToken;
import com.yy.android.sharesdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo implements AccessToken {
	private static final String LOG_TAG = "QTokenInfo";

	private String accessToken;
	private String openId;
	private long authTime;
	private long expiresIn; //second
	private int authSource;
	private String appId;

	private static final String KEY_ACCESS_TOKEN = "access_token";
	/**
	 * Stored under open_id, which differs from the openid key in the SDK login response.
	 */
	private static final String KEY_OPEN_ID = "open_id";
	private static final String KEY_EXPIRES_IN = "expires_in";
	private static final String KEY_APP_ID = "app_id";
	private static final String KEY_AUTH_SOURCE = "auth_source";
	private static final String KEY_AUTH_TIME = "auth_time";

	public int getAuthSource() {
		return authSource;
	}
	public void setAuthSource(int authSource) {
		this.authSource = authSource;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public long getExpiresIn() {
		return expiresIn;
	}
	public void setExpiresIn(long expires) {
		this.expiresIn = expires;
	}
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public long getAuthTime() {
		return authTime;
	}
	public void setAuthTime(long authTime) {
		this.authTime = authTime;
	}
	@Override
	public String getAccess() {
		return accessToken;
	}
	@Override
	public String getSnsUid() {
		return openId;
	}
	@Override
	public String getCode() {
		return null;
	}

	@Override
	public String zipInfo() {
		// Writes the six fields under the KEY_ constants and returns null if a put throws
		// JSONException.
		JSONObject json = new JSONObject();
		String tokenStr = null;
		try {
			json.put(KEY_ACCESS_TOKEN, accessToken);
			json.put(KEY_EXPIRES_IN, expiresIn);
			json.put(KEY_OPEN_ID, openId);
			json.put(KEY_AUTH_SOURCE, authSource);
			json.put(KEY_APP_ID, appId);
			json.put(KEY_AUTH_TIME, authTime);
			tokenStr = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tokenStr;
	}

	@Override
	public boolean unzipInfo(String tokenStr) {
		// A null or empty string returns false and leaves every field untouched.
		if (TextUtils.isEmpty(tokenStr)) {
			return false;
		}
		boolean valid = false;
		JSONObject json;
		try {
			json = new JSONObject(tokenStr);
			setAccessToken(json.optString(KEY_ACCESS_TOKEN));
			// Read as a string so it can pass the digits check; a non-numeric value keeps the
			// current expiresIn.
			String expires = json.optString(KEY_EXPIRES_IN);
			if (!TextUtils.isEmpty(expires) && expires.matches("[0-9]+"))
				setExpiresIn(Long.parseLong(expires));
			setOpenId(json.optString(KEY_OPEN_ID));
			setAuthSource(json.optInt(KEY_AUTH_SOURCE));
			setAppId(json.optString(KEY_APP_ID));
			setAuthTime(json.optLong(KEY_AUTH_TIME));
			// Fields are assigned even when the result is false, so an expired token is still
			// loaded; a malformed string throws before any field is set and gives false.
			valid = isTokenValid();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return valid;
	}

	@Override
	public boolean isTokenValid() {
		boolean valid = false;
		// An empty access token is invalid whatever the times.
		if (!TextUtils.isEmpty(accessToken)) {
			long nowTime = System.currentTimeMillis() / 1000l;
			Logger2.verbose(LOG_TAG, "Qweibo expiresInTime = %s ,nowSec = %s,authTime = %s ", expiresIn,nowTime,authTime);
			// Example: with authTime 1000 and expiresIn 3600, at now 4500 the sum is 3500 + 60 =
			// 3560 < 3600, so the token is valid; at now 4600 it is 3660 >= 3600, so expired. With
			// expiresIn 0 and authTime not in the future, the token is always expired.
			if ((nowTime - authTime) + 60 >= expiresIn) {
				valid = false;
			} else {
				valid = true;
			}
		}
		return valid;
	}
}
