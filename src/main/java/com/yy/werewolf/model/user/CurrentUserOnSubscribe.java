/*
 * Adapts UserModel.loadCurrentUser to an RxJava OnSubscribe. Each subscription hands its
 * subscriber to the model, which emits the in-memory user and completes.
 */
package com.yy.werewolf.model.user;

import rx.Observable;
import rx.Subscriber;

/**
 * Observable从内存查询用户
 */
final class CurrentUserOnSubscribe implements Observable.OnSubscribe {
    private final UserModel model;

    private CurrentUserOnSubscribe(UserModel model) {
        this.model = model;
    }

    public static Observable.OnSubscribe create(UserModel model) {
        return new CurrentUserOnSubscribe(model);
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        model.loadCurrentUser(subscriber);
    }
}
