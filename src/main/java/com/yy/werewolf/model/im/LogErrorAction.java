/*
 * Forwards each Throwable to LoginModel.logError. It keeps no state, so one shared instance from
 * getInstance serves every subscription.
 */
package com.yy.werewolf.model.im;

import rx.functions.Action1;

final class LogErrorAction implements Action1<Throwable> {

	private static final LogErrorAction INSTANCE = new LogErrorAction();

	private LogErrorAction() {

	}

	public static Action1<Throwable> getInstance() {

		return INSTANCE;
	}

	@Override
	public void call(Throwable ex) {

		LoginModel.logError(ex);
	}

}
