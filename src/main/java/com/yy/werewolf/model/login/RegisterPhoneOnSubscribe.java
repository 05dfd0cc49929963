package com.yy.werewolf.model.login;

import rx.Observable;
import rx.Subscriber;

/**
 * @see RegisterModel#registerPhone(String, String, String)
 */
final class RegisterPhoneOnSubscribe implements Observable.OnSubscribe{
    private final RegisterModel model;
    private final String phone;
    private final String password;
    /**
     * The order is phone, password, authCode, which matches doRegisterPhone. All three are Strings, so
     * a swap at creation still compiles and sends the wrong values.
     */
    private final String authCode;

    private RegisterPhoneOnSubscribe(RegisterModel model, String phone, String password, String authCode) {
        this.model = model;
        this.phone = phone;
        this.password = password;
        this.authCode = authCode;
    }

    public static Observable.OnSubscribe create(RegisterModel model, String phone, String password, String authCode) {
        return new RegisterPhoneOnSubscribe(model, phone, password, authCode);
    }

    @Override
    public void call(Object subscriber) {

        model.doRegisterPhone(phone, password, authCode, ((Subscriber<? super com.yy.android.independentlogin.entity.KeyValueResult>)subscriber));
    }
}
