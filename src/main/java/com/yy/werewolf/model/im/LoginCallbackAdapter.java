/*
 * Adapts the login library's callback to one LoginModel. Each result code from onLoginRes goes
 * unchanged to that model's handleLoginResult.
 */
package com.yy.werewolf.model.im;

import com.dalremex.login.IMLoginCallBack;

final class LoginCallbackAdapter implements IMLoginCallBack {

	private final LoginModel model;

	private LoginCallbackAdapter(LoginModel model) {

		this.model = model;
	}

	public static IMLoginCallBack create(LoginModel model) {

		return new LoginCallbackAdapter(model);
	}

	@Override
	public void onLoginRes(int code) {

		model.handleLoginResult(code);
	}

}
