/*
 * Success action that casts each emitted value to Long and reports it to the model as the base
 * info being filled.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class LoginLongAckAction implements Action1{
    private final LoginModel model;

    private LoginLongAckAction(LoginModel model) {
        this.model = model;
    }

    public static Action1 create(LoginModel model) {
        return new LoginLongAckAction(model);
    }

    @Override
    public void call(Object aLong) {

        model.onBaseInfoFilled((Long) aLong);
    }
}
