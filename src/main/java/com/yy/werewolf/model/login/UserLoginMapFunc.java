/*
 * Map function that passes each emitted value, uncast, to the model's reportLoginAfterCheck and
 * emits whatever that method returns instead.
 */
package com.yy.werewolf.model.login;

import rx.functions.Func1;

final class UserLoginMapFunc implements Func1 {
	private final LoginModel model;

	private UserLoginMapFunc(LoginModel model) {
		this.model = model;
	}

	public static Func1 create(LoginModel model) {
		return new UserLoginMapFunc(model);
	}

	@Override
	public Object call(Object loginErrorInfo) {

		return model.reportLoginAfterCheck(loginErrorInfo);
	}
}
