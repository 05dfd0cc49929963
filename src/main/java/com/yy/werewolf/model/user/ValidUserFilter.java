/*
 * Shared, stateless predicate passed to first in UserModel.getUser to pick the first usable user
 * from memory, preferences or the server.
 */
package com.yy.werewolf.model.user;

import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Func1;

/**
 * 过滤用户数据是否为空
 */
final class ValidUserFilter implements Func1 {
    private static final ValidUserFilter INSTANCE = new ValidUserFilter();

    private ValidUserFilter() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    public Boolean call(Object o) {
        UserInfo userInfo = (UserInfo) o;
        // Null is checked before isValid, so a null item yields false.
        return userInfo != null && userInfo.isValid();
    }
}
