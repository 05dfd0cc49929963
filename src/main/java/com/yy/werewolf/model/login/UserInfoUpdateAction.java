/*
 * Action that casts each emitted value to UserInfo and hands it to the model's postUpdateUserInfo.
 * A value of another type fails the cast.
 */
package com.yy.werewolf.model.login;

import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Action1;

final class UserInfoUpdateAction implements Action1{
    private final LoginModel model;

    private UserInfoUpdateAction(LoginModel model) {
        this.model = model;
    }

    public static Action1 create(LoginModel model) {
        return new UserInfoUpdateAction(model);
    }

    @Override
    public void call(Object user) {

        model.postUpdateUserInfo((UserInfo)user);
    }
}
