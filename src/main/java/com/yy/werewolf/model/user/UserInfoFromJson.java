/*
 * Shared, stateless Func1 that parses a JSON string into UserInfo through GsonHelper. UserModel
 * maps the preferences string through it, and any non-String input fails the cast.
 */
package com.yy.werewolf.model.user;

import com.yy.sdk.performancereport.GsonHelper;
import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Func1;

/**
 * UserInfo转实体类
 */
final class UserInfoFromJson implements Func1 {
    private static final UserInfoFromJson INSTANCE = new UserInfoFromJson();

    private UserInfoFromJson() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return GsonHelper.jsonToObject((String) o, UserInfo.class);
    }
}
