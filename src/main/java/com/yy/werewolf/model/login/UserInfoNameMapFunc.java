/*
 * Map function that casts each item to UserInfo and emits, in its place, the result of the model's
 * fillBaseInfo for it.
 */
package com.yy.werewolf.model.login;

import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Func1;

final class UserInfoNameMapFunc implements Func1 {
	private final LoginModel model;

	private UserInfoNameMapFunc(LoginModel model) {
		this.model = model;
	}

	public static Func1 create(LoginModel model) {
		return new UserInfoNameMapFunc(model);
	}

	@Override
	public Object call(Object userInfo) {

		return model.fillBaseInfo((UserInfo) userInfo);
	}
}
