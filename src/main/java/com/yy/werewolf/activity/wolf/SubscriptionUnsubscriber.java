/*
 * Shared stateless consumer that unsubscribes the RxJava Subscription handed to it; the argument
 * must be a Subscription, and null throws NullPointerException.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;

import rx.Subscription;

final class SubscriptionUnsubscriber implements Optional.Consumer {

  private static final SubscriptionUnsubscriber instance = new SubscriptionUnsubscriber();

  private SubscriptionUnsubscriber() {
  }

  public static Optional.Consumer getInstance() {
    return instance;
  }

  @Override public void apply(Object args) {
    ((Subscription)args).unsubscribe();
  }
}
