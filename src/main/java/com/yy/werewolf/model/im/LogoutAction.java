/*
 * A shared, stateless Runnable that calls the static LoginModel.resetLoginState each time it runs.
 */
package com.yy.werewolf.model.im;

final class LogoutAction implements Runnable {

	private static final LogoutAction INSTANCE = new LogoutAction();

	private LogoutAction() {

	}

	public static Runnable getInstance() {

		return INSTANCE;
	}

	@Override
	public void run() {

		LoginModel.resetLoginState();
	}

}
