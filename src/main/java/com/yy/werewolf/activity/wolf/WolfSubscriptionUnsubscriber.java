/*
 * Shared consumer that calls unsubscribe on the RxJava Subscription passed to apply. It holds no
 * fields, and a non-Subscription argument throws ClassCastException.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;

import rx.Subscription;

final class WolfSubscriptionUnsubscriber implements Optional.Consumer {
    private static final WolfSubscriptionUnsubscriber instance = new WolfSubscriptionUnsubscriber();

    private WolfSubscriptionUnsubscriber() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((Subscription) obj).unsubscribe();

    }

}
