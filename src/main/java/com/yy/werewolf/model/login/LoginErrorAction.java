/*
 * Error action that forwards any throwable from a login stream to the stored UserLoginCallbacks'
 * onError, so that object sees failures without subscribing itself.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class LoginErrorAction implements Action1<Throwable> {
	private final LoginModel.UserLoginCallbacks model;

	private LoginErrorAction(LoginModel.UserLoginCallbacks model) {
		this.model = model;
	}

	public static Action1<Throwable> create(LoginModel.UserLoginCallbacks model) {
		return new LoginErrorAction(model);
	}

	@Override
	public void call(Throwable throwable) {
		model.onError(throwable);
	}
}
