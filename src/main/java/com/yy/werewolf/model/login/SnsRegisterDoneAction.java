/*
 * Success action that casts each emitted value to Long and passes it to the model's SNS
 * registration completion handler.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class SnsRegisterDoneAction implements Action1 {
	private final LoginModel model;

	private SnsRegisterDoneAction(LoginModel model) {
		this.model = model;
	}

	public static Action1 create(LoginModel model) {
		return new SnsRegisterDoneAction(model);
	}

	@Override
	public void call(Object aLong) {

		model.onSnsRegisterDone((Long) aLong);
	}
}
