/*
 * Action that forwards each emitted value, uncast, to the model's phone-login-checked handler,
 * which takes care of the value's type.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class ObjectAction implements Action1{
    private final LoginModel model;

    private ObjectAction(LoginModel model) {
        this.model = model;
    }

    public static Action1 create(LoginModel model) {
        return new ObjectAction(model);
    }

    @Override
    public void call(Object object) {
        model.onPhoneLoginChecked(object);
    }
}
