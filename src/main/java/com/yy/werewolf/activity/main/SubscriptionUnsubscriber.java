/*
 * Stateless singleton that unsubscribes the RxJava Subscription passed to apply, which ends its
 * delivery of events. A non-Subscription argument throws ClassCastException.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;

import rx.Subscription;

final class SubscriptionUnsubscriber implements Optional.Consumer {
    private static final SubscriptionUnsubscriber instance = new SubscriptionUnsubscriber();

    private SubscriptionUnsubscriber() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((Subscription) obj).unsubscribe();

    }

}
