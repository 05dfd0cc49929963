/*
 * Function used in a flatMap. When the registration check emits its result, it starts the SMS code
 * request for the stored phone by handing both values to the model.
 */
package com.yy.werewolf.model.login;

import rx.functions.Func1;

/**
 * @see com.yy.werewolf.model.login.RegisterModel#sendSmsCodeIfUnregistered(String)
 */
final class CheckRegisteredFlatMap implements Func1{
    private final RegisterModel model;
    private final String phone;

    private CheckRegisteredFlatMap(RegisterModel model, String phone) {
        this.model = model;
        this.phone = phone;
    }

    public static Func1 create(RegisterModel model, String phone) {
        return new CheckRegisteredFlatMap(model, phone);
    }

    @Override
    public Object call(Object checkRegisterResult) {

        // The cast assumes the upstream emits BaseResult items. The model does not read this
        // result and always requests code type 0.
        return model.sendSmsCodeAfterCheck(phone, (com.yy.android.independentlogin.entity.BaseResult)checkRegisterResult);
    }
}
