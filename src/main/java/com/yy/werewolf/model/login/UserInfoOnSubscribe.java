/*
 * Deferred hook that, on each subscription, has the model run fillBaseInfoSubscribed for the
 * stored UserInfo and report to that subscriber. Every subscription uses the same UserInfo object.
 */
package com.yy.werewolf.model.login;

import com.yy.werewolf.entity.user.UserInfo;

import rx.Observable;
import rx.Subscriber;

final class UserInfoOnSubscribe implements Observable.OnSubscribe {
	private final LoginModel model;
	private final UserInfo info;

	private UserInfoOnSubscribe(LoginModel model, UserInfo info) {
		this.model = model;
		this.info = info;
	}

	public static Observable.OnSubscribe create(LoginModel model, UserInfo info) {
		return new UserInfoOnSubscribe(model, info);
	}

	@Override
	public void call(Object subscriber) {

		model.fillBaseInfoSubscribed(info, (Subscriber<? super UserInfo>) subscriber);
	}
}
