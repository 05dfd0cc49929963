/*
 * Delivers a success as one onNext followed by onCompleted, so the subscriber gets exactly one
 * item; errors go through the base class.
 */
package com.yy.werewolf.model.http.callback;

import rx.Subscriber;

public class SubscriberCallback<T> extends SubscriberCallbackBase<T, T> {
    public SubscriberCallback(Class<T> clazz, Subscriber<? super T> subscriber) {
        super(clazz, subscriber);
    }

    @Override
    public void onSuccess(T object) {
        if (subscriber != null) {
            subscriber.onNext(object);
            subscriber.onCompleted();
        }
    }
}
