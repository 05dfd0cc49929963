/*
 * Shared stateless error handler for the loadNoticeMessages subscription; it casts the throwable
 * and passes it to ImModel.logUpdateSystemMessageError.
 */
package com.yy.werewolf.model.im;

import rx.functions.Action1;

final class LogErrorFunc implements Action1 {
	private static final LogErrorFunc INSTANCE = new LogErrorFunc();

	private LogErrorFunc() {
	}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Object o) {
		ImModel.logUpdateSystemMessageError((Throwable) o);
	}
}
