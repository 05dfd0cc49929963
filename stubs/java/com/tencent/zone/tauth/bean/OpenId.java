package com.tencent.zone.tauth.bean;

/** Stand-in for QQ's older open API SDK: the open id of a signed-in user. */
public class OpenId {
    private final String openId;

    public OpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
