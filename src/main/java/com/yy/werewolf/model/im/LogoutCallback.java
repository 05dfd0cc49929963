/*
 * Receives the login library's logout notice and passes it to the static
 * LoginModel.handleImLogout. One stateless instance serves every registration.
 */
package com.yy.werewolf.model.im;

import com.dalremex.login.IMLogoutCallBack;

final class LogoutCallback implements IMLogoutCallBack {

	private static final LogoutCallback INSTANCE = new LogoutCallback();

	private LogoutCallback() {

	}

	public static IMLogoutCallBack getInstance() {

		return INSTANCE;
	}

	@Override
	public void onIMLogout() {

		LoginModel.handleImLogout();
	}

}
