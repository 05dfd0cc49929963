/*
 * Sends each Throwable to the static LoginModel.handleLoginError. It holds no model, so one shared
 * instance suits every caller.
 */
package com.yy.werewolf.model.im;

import rx.functions.Action1;

final class LoginErrorAction implements Action1<Throwable> {

	private static final LoginErrorAction INSTANCE = new LoginErrorAction();

	private LoginErrorAction() {

	}

	public static Action1<Throwable> getInstance() {

		return INSTANCE;
	}

	@Override
	public void call(Throwable ex) {

		LoginModel.handleLoginError(ex);
	}

}
