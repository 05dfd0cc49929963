/*
 * Error action that casts the emitted object to Throwable and passes it to the model's handler for
 * a failed base-info fill.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class LoginThrowableAckAction implements Action1{
    private final LoginModel model;

    private LoginThrowableAckAction(LoginModel model) {
        this.model = model;
    }

    public static Action1 create(LoginModel model) {
        return new LoginThrowableAckAction(model);
    }

    @Override
    public void call(Object throwable) {

        model.handleFillBaseInfoError((Throwable) throwable);
    }
}
