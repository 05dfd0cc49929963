/*
 * Error action that casts the emitted object to Throwable and reports it to the model's SNS
 * registration error handler.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class SnsRegisterErrorAction implements Action1 {
	private final LoginModel model;

	private SnsRegisterErrorAction(LoginModel model) {
		this.model = model;
	}

	public static Action1 create(LoginModel model) {
		return new SnsRegisterErrorAction(model);
	}

	@Override
	public void call(Object e) {

		model.onSnsRegisterError((Throwable) e);
	}
}
