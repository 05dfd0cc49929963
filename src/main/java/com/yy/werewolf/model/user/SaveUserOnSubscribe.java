/*
 * Wraps UserModel.saveUserToServer so the request starts only on subscription. Each subscription
 * sends the same captured UserInfo again, and the model's callback either emits the server's copy
 * or reports an error.
 */
package com.yy.werewolf.model.user;

import com.yy.werewolf.entity.user.UserInfo;

import rx.Observable;
import rx.Subscriber;

/**
 * Observable存储用户到服务端
 */
final class SaveUserOnSubscribe implements Observable.OnSubscribe {
    private final UserModel model;
    private final UserInfo userInfo;

    private SaveUserOnSubscribe(UserModel model, UserInfo userInfo) {
        this.model = model;
        this.userInfo = userInfo;
    }

    public static Observable.OnSubscribe create(UserModel model, UserInfo userInfo) {
        return new SaveUserOnSubscribe(model, userInfo);
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        model.saveUserToServer(userInfo, subscriber);
    }
}
