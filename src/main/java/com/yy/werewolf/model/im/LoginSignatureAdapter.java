/*
 * Adapts the login library's signature request listener to one LoginModel. Each signature passed
 * to onAskLoginSignature goes straight to that model's handleLoginSignature.
 */
package com.yy.werewolf.model.im;

import com.dalremex.login.IMLoginSignatureListener;

final class LoginSignatureAdapter implements IMLoginSignatureListener {

	private final LoginModel model;

	private LoginSignatureAdapter(LoginModel model) {

		this.model = model;
	}

	public static IMLoginSignatureListener create(LoginModel model) {

		return new LoginSignatureAdapter(model);
	}

	@Override
	public void onAskLoginSignature(String signature) {

		model.handleLoginSignature(signature);
	}

}
