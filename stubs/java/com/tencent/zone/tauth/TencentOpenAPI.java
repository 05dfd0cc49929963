package com.tencent.zone.tauth;

import com.tencent.zone.tauth.bean.OpenId;
import com.tencent.zone.tauth.http.Callback;

/**
 * Stand-in for QQ's older open API SDK and its service: the open id of a token, and the user
 * (nickname line, then the avatar URL) of an open id.
 */
public class TencentOpenAPI {
    public static void openid(String accessToken, Callback callback) {
        if (accessToken == null || accessToken.length() == 0) {
            callback.onFail(-1, "no access token");
        } else {
            callback.onSuccess(new OpenId("qq-openid-" + Integer.toHexString(accessToken.hashCode())));
        }
    }

    public static void userInfo(String accessToken, String appId, String openId, Callback callback) {
        if (accessToken == null || openId == null) {
            callback.onFail(-1, "no access token");
        } else {
            callback.onSuccess("nickname: qq user " + openId + "\nfigureurl://qzapp.example/" + openId);
        }
    }
}
