/*
 * A Runnable bound to one LoginModel. Each run calls that model's retryLogin.
 */
package com.yy.werewolf.model.im;

final class RetryAction implements Runnable {

	private final LoginModel model;

	private RetryAction(LoginModel model) {

		this.model = model;
	}

	public static Runnable create(LoginModel model) {

		return new RetryAction(model);
	}

	@Override
	public void run() {

		model.retryLogin();
	}

}
