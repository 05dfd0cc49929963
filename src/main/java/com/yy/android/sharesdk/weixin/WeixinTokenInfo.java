/*
 * Holds WeChat OAuth token fields and turns them into a storable string. zipInfo writes the access
 * token, expiry, refresh token, openId and scope as JSON under the KEY_ constants, and unzipInfo
 * reads the same keys back. The authorization code is kept in memory only.
 */
package com.yy.android.sharesdk.weixin;

import android.text.TextUtils;

import com.yy.android.sharesdk.core.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权信息
 * 
 */
public class WeixinTokenInfo implements AccessToken {


	private String expiresIn;
	private String accessToken;
	private String refreshToken;
	private String openId;
	private String scope;
	/**
	 * Not written by zipInfo nor restored by unzipInfo.
	 */
	private String code;

    /**
     * JSON keys shared by zipInfo and unzipInfo; renaming one makes previously stored tokens
     * unreadable.
     */
    private static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
    private static final String KEY_EXPIRES_IN = "KEY_EXPIRES_IN";
    private static final String KEY_OPEN_ID = "KEY_OPEN_ID";
    private static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
    private static final String KEY_SCOPE = "KEY_SCOPE";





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

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns null unless both the access token and openId are non-empty. An empty expiry, refresh
	 * token or scope is written as an empty string, so all five keys are always present in the
	 * output.
	 */
	@Override
	public String zipInfo() {
		String tokenStr = null;
		if(!TextUtils.isEmpty(accessToken)){
            String expiresInTemp = expiresIn;
            if(TextUtils.isEmpty(expiresIn)){
                expiresInTemp = "";
            }
            String openIdTemp = openId;
            if(TextUtils.isEmpty(openId)){
                return null;
            }
            String refreshTokenTemp = refreshToken;
            if(TextUtils.isEmpty(refreshToken)){
                refreshTokenTemp = "";
            }
            String scopeTemp = scope;
            if(TextUtils.isEmpty(scope)){
                scopeTemp = "";
            }
            JSONObject jsonObject = new JSONObject();
			try {
                jsonObject.put(KEY_ACCESS_TOKEN,accessToken);
                jsonObject.put(KEY_EXPIRES_IN,expiresInTemp);
                jsonObject.put(KEY_REFRESH_TOKEN,refreshTokenTemp);
                jsonObject.put(KEY_OPEN_ID,openIdTemp);
                jsonObject.put(KEY_SCOPE,scopeTemp);
                tokenStr = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tokenStr;
	}

	/**
	 * Missing keys become empty strings through optString. The result is isTokenValid(), which
	 * always returns true, so any non-empty input reports success.
	 */
	@Override
	public boolean unzipInfo(String str) {
		if(TextUtils.isEmpty(str)){
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(str);
            setAccessToken(jsonObject.optString(KEY_ACCESS_TOKEN));
            setExpiresIn(jsonObject.optString(KEY_EXPIRES_IN));
            setOpenId(jsonObject.optString(KEY_OPEN_ID));
            setScope(jsonObject.optString(KEY_SCOPE));
            setRefreshToken(jsonObject.optString(KEY_REFRESH_TOKEN));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isTokenValid();
	}

	@Override
	public boolean isTokenValid() {
		return true;
	}

	@Override
	public String getAccess() {
		return accessToken;
	}

	@Override
	public String getSnsUid() {
		return null;
	}

	@Override
	public String getCode() {
		return code;
	}

    /**
     * Tests only for null: an empty string left by unzipInfo for a missing key counts as present.
     */
    public boolean hasAccessToken(){
        return accessToken != null;
    }

}
