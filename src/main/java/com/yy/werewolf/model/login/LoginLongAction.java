/*
 * Typed success action that passes each emitted Long to the stored UserLoginCallbacks' onSuccess.
 * Unlike the raw-typed actions here, it needs no cast.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class LoginLongAction implements Action1<Long> {
	private final LoginModel.UserLoginCallbacks model;

	private LoginLongAction(LoginModel.UserLoginCallbacks model) {
		this.model = model;
	}

	public static Action1<Long> create(LoginModel.UserLoginCallbacks model) {
		return new LoginLongAction(model);
	}

	@Override
	public void call(Long aLong) {
		model.onSuccess(aLong);
	}
}
