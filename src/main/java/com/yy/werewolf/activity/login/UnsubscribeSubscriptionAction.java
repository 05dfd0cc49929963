/*
 * Stateless singleton consumer that calls unsubscribe on the Subscription passed to it; any other
 * argument type makes the cast throw ClassCastException.
 */
package com.yy.werewolf.activity.login;

import rx.Subscription;

import com.yy.werewolf.util.rx.Optional;

final class UnsubscribeSubscriptionAction implements Optional.Consumer {
  private static final UnsubscribeSubscriptionAction INSTANCE = new UnsubscribeSubscriptionAction();

  private UnsubscribeSubscriptionAction() {
  }

  public static Optional.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void apply(Object arg) {
    ((Subscription) arg).unsubscribe();
  }
}
