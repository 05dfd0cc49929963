/*
 * Binds one LoginModel as an RxJava action. Each login token string given to call is passed to
 * that model's handleLoginString.
 */
package com.yy.werewolf.model.im;

import rx.functions.Action1;

final class LoginStringAction implements Action1<String> {

	private final LoginModel model;

	private LoginStringAction(LoginModel model) {

		this.model = model;
	}

	public static Action1<String> create(LoginModel model) {

		return new LoginStringAction(model);
	}

	@Override
	public void call(String loginToken) {

		model.handleLoginString(loginToken);
	}

}
