/*
 * Error action that casts the emitted object to Throwable and passes it to the model's
 * registration error handler.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class LoginErrorHandlerAction implements Action1 {
	private final LoginModel model;

	private LoginErrorHandlerAction(LoginModel model) {
		this.model = model;
	}

	public static Action1 create(LoginModel model) {
		return new LoginErrorHandlerAction(model);
	}

	@Override
	public void call(Object e) {

		model.handleRegisterError((Throwable) e);
	}
}
