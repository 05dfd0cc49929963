/*
 * Map function that casts each item to UserInfo and replaces it with what the model's
 * onUserSourceFillDone returns, so the model decides the next item.
 */
package com.yy.werewolf.model.login;

import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Func1;

final class UserInfoMapFunc implements Func1{
    private final LoginModel model;

    private UserInfoMapFunc(LoginModel model) {
        this.model = model;
    }

    public static Func1 create(LoginModel model) {
        return new UserInfoMapFunc(model);
    }

    @Override
    public Object call(Object userInfo) {

        return model.onUserSourceFillDone((UserInfo)userInfo);
    }
}
