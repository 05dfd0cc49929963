/*
 * Forwards each string to LoginModel.logString. It keeps no state, so one shared instance from
 * getInstance serves every subscription.
 */
package com.yy.werewolf.model.im;

import rx.functions.Action1;

final class LogStringAction implements Action1<String> {

	private static final LogStringAction INSTANCE = new LogStringAction();

	private LogStringAction() {

	}

	public static Action1<String> getInstance() {

		return INSTANCE;
	}

	@Override
	public void call(String msg) {

		LoginModel.logString(msg);
	}

}
