/*
 * Success action for phone login. Each emitted value is cast to Long and passed to the model's
 * phone-login success handler.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class LongAction implements Action1{
    private final LoginModel model;

    private LongAction(LoginModel model) {
        this.model = model;
    }

    public static Action1 create(LoginModel model) {
        return new LongAction(model);
    }

    @Override
    public void call(Object loginResult) {

        model.onPhoneLoginSucceed((Long) loginResult);
    }
}
