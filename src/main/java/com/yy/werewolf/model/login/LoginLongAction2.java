package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class LoginLongAction2 implements Action1 {
	private final LoginModel model;

	private LoginLongAction2(LoginModel model) {
		this.model = model;
	}

	public static Action1 create(LoginModel model) {
		return new LoginLongAction2(model);
	}

	/**
	 * Casts the emitted item to Long for onSnsRegisterDone, and any other type throws.
	 */
	@Override
	public void call(Object aLong) {

		model.onSnsRegisterDone((Long) aLong);
	}
}
