/*
 * Holds a WeChat user profile and exposes it through ShareUser. Name and nick both return
 * nickName, and the SNS id is the unionId rather than the openId.
 */
package com.yy.android.sharesdk.weixin;

import com.yy.android.sharesdk.core.ShareUser;

/**
 * 微信用户信息
 *
 */
public class WeixinUserInfo implements ShareUser {

    public String openId;
    public String nickName;
    public String headImgUrl;
    public int gender;
    public String unionId;

    @Override
    public String getName() {
        return nickName;
    }

    @Override
    public String getNick() {
        return nickName;
    }

    @Override
    public String getPortraitUrl() {
        return headImgUrl;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public String getSnsId() {
        return unionId;
    }
}
