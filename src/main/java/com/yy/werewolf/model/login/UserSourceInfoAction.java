/*
 * Action that keeps a UserSource. For each emitted value, cast to UserInfo, it calls the static
 * LoginModel.onUserSourceInfoUpdate with both, so it needs no model instance.
 */
package com.yy.werewolf.model.login;

import com.yy.werewolf.entity.account.UserSource;
import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Action1;

final class UserSourceInfoAction implements Action1{
    private final UserSource source;

    private UserSourceInfoAction(UserSource source) {
        this.source = source;
    }

    public static Action1 create(UserSource source) {
        return new UserSourceInfoAction(source);
    }

    @Override
    public void call(Object userInfo) {
        LoginModel.onUserSourceInfoUpdate(source, (UserInfo)userInfo);
    }
}
