/*
 * flatMap step of verifySmsCodeAndRegister. It keeps the phone and password, and when the code
 * check emits its PortraitInfo, it returns the registration Observable built from them.
 */
package com.yy.werewolf.model.login;

import rx.functions.Func1;

/**
 * @see com.yy.werewolf.model.login.RegisterModel#verifySmsCodeAndRegister(String, String, String)
 */
final class VerifySmsFlatMap implements Func1{
    private final RegisterModel model;
    private final String phone;
    private final String password;

    private VerifySmsFlatMap(RegisterModel model, String phone, String password) {
        this.model = model;
        this.phone = phone;
        this.password = password;
    }

    public static Func1 create(RegisterModel model, String phone, String password) {
        return new VerifySmsFlatMap(model, phone, password);
    }

    @Override
    public Object call(Object o) {
        // The model reads the auth code for registration from this PortraitInfo's portrait field.
        return model.registerWithVerifiedCode(phone, password, (com.yy.android.independentlogin.entity.PortraitInfo)o);
    }
}
