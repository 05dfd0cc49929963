/*
 * Success action that casts each emitted value to Long and hands it to the model's auto-login
 * success handler.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class LoginLongSuccessAction implements Action1 {
	private final LoginModel model;

	private LoginLongSuccessAction(LoginModel model) {
		this.model = model;
	}

	public static Action1 create(LoginModel model) {
		return new LoginLongSuccessAction(model);
	}

	@Override
	public void call(Object userBaseInfo) {

		model.onAutoLoginSuccess((Long) userBaseInfo);
	}
}
