/*
 * Map function that casts each login result to GrantResult and replaces it with what
 * checkFilledBaseInfoAfterLogin returns, so the base-info check follows the login result.
 */
package com.yy.werewolf.model.login;

import rx.functions.Func1;

final class UserLoginMapResultFunc implements Func1{
    private final LoginModel model;

    private UserLoginMapResultFunc(LoginModel model) {
        this.model = model;
    }

    public static Func1 create(LoginModel model) {
        return new UserLoginMapResultFunc(model);
    }

    @Override
    public Object call(Object loginResult) {

        return model.checkFilledBaseInfoAfterLogin((com.yy.android.independentlogin.entity.GrantResult) loginResult);
    }
}
