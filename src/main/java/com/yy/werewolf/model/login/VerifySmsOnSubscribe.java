/*
 * Deferred hook behind verifySmsCode. Each subscription sends the stored phone and code to the
 * model's check, and the subscriber gets one PortraitInfo or an error.
 */
package com.yy.werewolf.model.login;

import rx.Observable;
import rx.Subscriber;

/**
 * @see com.yy.werewolf.model.login.RegisterModel#verifySmsCode(String, String)
 */
final class VerifySmsOnSubscribe implements Observable.OnSubscribe{
    private final RegisterModel model;
    private final String phone;
    private final String code;

    private VerifySmsOnSubscribe(RegisterModel model, String phone, String code) {
        this.model = model;
        this.phone = phone;
        this.code = code;
    }

    public static Observable.OnSubscribe create(RegisterModel model, String phone, String code) {
        return new VerifySmsOnSubscribe(model, phone, code);
    }

    @Override
    public void call(Object subscriber) {

        // Each new subscription checks the code again, including when this hook is used inside
        // verifySmsCodeAndRegister.
        model.doVerifySmsCode(phone, code, ((Subscriber<? super com.yy.android.independentlogin.entity.PortraitInfo>)subscriber));
    }
}
