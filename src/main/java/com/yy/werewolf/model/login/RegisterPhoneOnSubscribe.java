package com.yy.werewolf.model.login;

import rx.Observable;
import rx.Subscriber;

/**
 * @see RegisterModel#registerPhone(String, String, String)
 */
final class RegisterPhoneOnSubscribe implements Observable.OnSubscribe{
    private final RegisterModel model;
    private final String phone;
    private final String code;
    /**
     * The order is phone, code, password, which matches doRegisterPhone. All three are Strings, so
     * a swap at creation still compiles and sends the wrong values.
     */
    private final String password;

    private RegisterPhoneOnSubscribe(RegisterModel model, String phone, String code, String password) {
        this.model = model;
        this.phone = phone;
        this.code = code;
        this.password = password;
    }

    public static Observable.OnSubscribe create(RegisterModel model, String phone, String code, String password) {
        return new RegisterPhoneOnSubscribe(model, phone, code, password);
    }

    @Override
    public void call(Object subscriber) {

        model.doRegisterPhone(phone, code, password, ((Subscriber<? super com.yy.android.independentlogin.entity.KeyValueResult>)subscriber));
    }
}
