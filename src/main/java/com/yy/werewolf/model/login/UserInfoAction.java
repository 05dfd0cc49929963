/*
 * Action that casts each emitted value to UserInfo and hands it to the model's
 * onUserInfoListClear. A value of any other type fails the cast with ClassCastException.
 */
package com.yy.werewolf.model.login;

import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Action1;

final class UserInfoAction implements Action1{
    private final LoginModel model;

    private UserInfoAction(LoginModel model) {
        this.model = model;
    }

    public static Action1 create(LoginModel model) {
        return new UserInfoAction(model);
    }

    @Override
    public void call(Object userInfo) {

        model.onUserInfoListClear((UserInfo)userInfo);
    }
}
