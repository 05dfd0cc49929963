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
     * Password is stored before code, which matches create and doResetPassword but not the
     * parameter order of resetPassword. Because all are Strings, a mismatch compiles and sends the
     * wrong values.
     */
    private final String password;
    private final String code;

    private ResetPasswordOnSubscribe(RegisterModel model, String phone, String password, String code) {
        this.model = model;
        this.phone = phone;
        this.password = password;
        this.code = code;
    }

    public static Observable.OnSubscribe create(RegisterModel model, String phone, String password, String code) {
        return new ResetPasswordOnSubscribe(model, phone, password, code);
    }

    @Override
    public void call(Object subscriber) {

        model.doResetPassword(phone, password, code, (Subscriber<? super com.yy.android.independentlogin.entity.BaseResult>)subscriber);
    }
}
