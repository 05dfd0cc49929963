/*
 * Collects the parameters of a third-party login and turns them into a JSON request body. Its two
 * serializers differ only in how they handle tokens. toJsonPreferCode sends code when it is
 * non-empty and access_token otherwise. toJsonWithBothTokens always sends access_token and adds
 * code when it is non-empty. Both take ts, deviceType and regId as arguments, write "" for a null
 * value, and leave out appId, appKey, deviceId and extra.
 */
package com.yy.android.independentlogin.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录参数
 */
public class OpenLoginParams {

    /**
     * Integer constants with the values -1, 0, 1, 2, 3, -4, 5 and 6; this class itself never reads
     * them.
     */
    public static final int VALUE_NEG_1 = -1;

    public static final int VALUE_0 = 0;

    public static final int VALUE_1 = 1;

    public static final int VALUE_2 = 2;

    public static final int VALUE_3 = 3;

    public static final int VALUE_NEG_4 = -4;

    public static final int VALUE_5 = 5;

    public static final int VALUE_6 = 6;

    public String appId;
    public String appKey;

    private int openSource;
    private String openKey;
    private String code;
    private String accessToken;
    private String deviceId;
	private String extra;

    public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getOpenSource() {
        return openSource;
    }

    public void setOpenSource(int openSource) {
        this.openSource = openSource;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeviceId() {
        // Returns "" instead of null, so callers can send the id without a null check.
        return TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    
    /**
     * 序列化方法(优先code, 其次access token)
     */
    public String toJsonPreferCode(String ts, Integer deviceType, String regId) {
        JSONObject obj = new JSONObject();
        try {
            // open_source is sent as a string: openSource 2 becomes "2", not the number 2.
            obj.put("open_source", String.valueOf(openSource));

            if (openKey != null) {
                obj.put("open_key", openKey);
            } else {
                obj.put("open_key", "");
            }

            // TextUtils.isEmpty treats null and "" alike, so a code of "" falls through to the
            // token branch. For example, code null with accessToken "t" gives access_token "t" and
            // no code key. Code "c" gives code "c" and no access_token key at all.
            if (!TextUtils.isEmpty(code))
                obj.put("code", code);
            else if (accessToken != null) {
                obj.put("access_token", accessToken);
            } else {
                obj.put("access_token", "");
            }

            if (ts != null) {
                obj.put("ts", ts);
            } else {
                obj.put("ts", "");
            }

            // A non-null deviceType is written as a JSON number, but null becomes the empty
            // string. The receiver may therefore see either type under dev_type.
            if (deviceType != null) {
                obj.put("dev_type", deviceType);
            } else {
                obj.put("dev_type", "");
            }

            if (regId != null) {
                obj.put("reg_id", regId);
            } else {
                obj.put("reg_id", "");
            }


        } catch (JSONException e) {
             e.printStackTrace();
        }
        return obj.toString();

    }
    
    /**
     * 序列化方法(code, access token 都传值)
     */
    public String toJsonWithBothTokens(String ts, Integer deviceType, String regId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("open_source", String.valueOf(openSource));

            if (openKey != null) {
                obj.put("open_key", openKey);
            } else {
                obj.put("open_key", "");
            }

            // Here the two checks run independently. With code "c" and accessToken null, the
            // output holds code "c" and access_token "".
            if (!TextUtils.isEmpty(code))
                obj.put("code", code);
            if (accessToken != null) {
                obj.put("access_token", accessToken);
            } else {
                obj.put("access_token", "");
            }

            if (ts != null) {
                obj.put("ts", ts);
            } else {
                obj.put("ts", "");
            }

            if (deviceType != null) {
                obj.put("dev_type", deviceType);
            } else {
                obj.put("dev_type", "");
            }

            if (regId != null) {
                obj.put("reg_id", regId);
            } else {
                obj.put("reg_id", "");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();

    }
}
