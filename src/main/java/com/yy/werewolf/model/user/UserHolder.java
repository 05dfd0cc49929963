/*
 * Keeps the current user in memory for UserModel. It starts as an empty UserInfo rather than null,
 * and setUserInfo replaces it.
 */
package com.yy.werewolf.model.user;

import com.yy.werewolf.entity.user.UserInfo;

/**
 * User持有者
 */

public class UserHolder {

    public static final String CLIENT_TAG = "UserClient";

    private UserInfo userInfo = new UserInfo();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
