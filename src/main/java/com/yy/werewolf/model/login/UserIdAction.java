/*
 * Action that casts each emitted value to Long and passes it to the model's onUserBandAlready
 * handler.
 */
package com.yy.werewolf.model.login;

import rx.functions.Action1;

final class UserIdAction implements Action1 {
	private final LoginModel model;

	private UserIdAction(LoginModel model) {
		this.model = model;
	}

	public static Action1 create(LoginModel model) {
		return new UserIdAction(model);
	}

	@Override
	public void call(Object userId) {

		model.onUserBandAlready((Long) userId);
	}
}
