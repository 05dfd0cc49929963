/*
 * Deferred hook behind requestSmsCode. Each subscription runs the model's code request with the
 * stored phone and type, so resubscribing sends another request.
 */
package com.yy.werewolf.model.login;

import rx.Observable;
import rx.Subscriber;

/**
 * @see RegisterModel#requestSmsCode(String, int)
 */
final class SmsCodeOnSubscribe implements Observable.OnSubscribe {
	private final RegisterModel model;
	private final String phone;
	/**
	 * The shown callers pass 0 from sendSmsCodeAfterCheck or 1 from requestVoiceCode. The value
	 * reaches the library unchanged.
	 */
	private final int type;

	private SmsCodeOnSubscribe(RegisterModel model, String phone, int type) {
		this.model = model;
		this.phone = phone;
		this.type = type;
	}

	public static Observable.OnSubscribe create(RegisterModel model, String phone, int type) {
		return new SmsCodeOnSubscribe(model, phone, type);
	}

	@Override
	public void call(Object subscriber) {
		model.doRequestSmsCode(phone, type, ((Subscriber<? super com.yy.android.independentlogin.entity.BaseResult>) subscriber));
	}
}
