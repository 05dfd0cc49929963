/*
 * Map function that replaces each emitted value with whatever the model's login-step report
 * returns for it.
 */
package com.yy.werewolf.model.login;

import rx.functions.Func1;

final class ObjectMapFunc implements Func1 {
	private final LoginModel model;

	private ObjectMapFunc(LoginModel model) {
		this.model = model;
	}

	public static Func1 create(LoginModel model) {
		return new ObjectMapFunc(model);
	}

	@Override
	public Object call(Object object) {
		return model.reportLoginStep(object);
	}
}
