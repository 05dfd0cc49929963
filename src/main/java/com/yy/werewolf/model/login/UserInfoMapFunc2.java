package com.yy.werewolf.model.login;

import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Func1;

final class UserInfoMapFunc2 implements Func1{
    private final LoginModel model;

    private UserInfoMapFunc2(LoginModel model) {
        this.model = model;
    }

    public static Func1 create(LoginModel model) {
        return new UserInfoMapFunc2(model);
    }

    /**
     * Maps a UserInfo through reportLoginAfterUpload, whose result replaces the item downstream.
     */
    @Override
    public Object call(Object o) {
        return model.reportLoginAfterUpload((UserInfo)o);
    }
}
