/*
 * Result action for phone login by code. It keeps the phone and code it was built with, and for
 * each emitted value, cast to GrantResult, passes all three to the model's handlePhoneLoginResult.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class VerifySmsCodeAction implements Action1{
    private final LoginModel model;
    private final String phone;
    private final String code;

    private VerifySmsCodeAction(LoginModel model, String phone, String code) {
        this.model = model;
        this.phone = phone;
        this.code = code;
    }

    public static Action1 create(LoginModel model, String phone, String code) {
        return new VerifySmsCodeAction(model, phone, code);
    }

    @Override
    public void call(Object result) {
        model.handlePhoneLoginResult(phone, code, (com.yy.android.independentlogin.entity.GrantResult)result);
    }
}
