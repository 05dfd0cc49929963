/*
 * Adapts ResultCallback to an RxJava Subscriber, where the result type T may differ from the
 * emitted type R. Each error is wrapped in a NyyException that keeps its code, and nothing happens
 * when the subscriber is null.
 */
package com.yy.werewolf.model.http.callback;

import com.yy.werewolf.model.http.exception.NyyException;

import rx.Subscriber;

public abstract class SubscriberCallbackBase<T, R> extends ResultCallback<T> {
    protected Subscriber<? super R> subscriber;

    public SubscriberCallbackBase(Class<T> clazz, Subscriber<? super R> subscriber) {
        super(clazz);
        this.subscriber = subscriber;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (subscriber != null) {
            subscriber.onError(new NyyException(errorCode, errorMsg));
        }
    }
}
