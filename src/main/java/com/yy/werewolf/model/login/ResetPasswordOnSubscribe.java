package com.yy.werewolf.model.login;

import rx.Observable;
import rx.Subscriber;

/**
 * @see RegisterModel#resetPassword(String, String, String)
 */
final class ResetPasswordOnSubscribe implements Observable.OnSubscribe{
    private final RegisterModel model;
    private final String phone;
    /**
     * Code is stored before password, which matches create and doResetPassword but not the
     * parameter order of resetPassword. Because all are Strings, a mismatch compiles and sends the
     * wrong values.
     */
    private final String code;
    private final String password;

    private ResetPasswordOnSubscribe(RegisterModel model, String phone, String code, String password) {
        this.model = model;
        this.phone = phone;
        this.code = code;
        this.password = password;
    }

    public static Observable.OnSubscribe create(RegisterModel model, String phone, String code, String password) {
        return new ResetPasswordOnSubscribe(model, phone, code, password);
    }

    @Override
    public void call(Object subscriber) {

        model.doResetPassword(phone, code, password, (Subscriber<? super com.yy.android.independentlogin.entity.BaseResult>)subscriber);
    }
}
