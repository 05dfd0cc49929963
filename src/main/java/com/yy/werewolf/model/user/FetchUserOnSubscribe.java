/*
 * Defers a server lookup of one user. The uid is fixed when create is called, and each
 * subscription starts a new fetchUserFromServer request whose callback emits the user or an error.
 */
package com.yy.werewolf.model.user;

import rx.Observable;
import rx.Subscriber;

/**
 * Observable从服务端查询用户
 */
final class FetchUserOnSubscribe implements Observable.OnSubscribe {
    private final UserModel model;
    private final long userId;

    private FetchUserOnSubscribe(UserModel model, long userId) {
        this.model = model;
        this.userId = userId;
    }

    public static Observable.OnSubscribe create(UserModel model, long userId) {
        return new FetchUserOnSubscribe(model, userId);
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        model.fetchUserFromServer(userId, subscriber);
    }
}
