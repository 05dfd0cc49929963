/*
 * Stateless singleton consumer that unsubscribes the Subscription it receives;
 * ResetPasswordActivity.onDestroy hands it to Optional.ifPresent for the countdown subscription,
 * and any other argument type fails the cast.
 */
package com.yy.werewolf.activity.login;

import rx.Subscription;

import com.yy.werewolf.util.rx.Optional;

final class CancelSubscriptionAction implements Optional.Consumer {
  private static final CancelSubscriptionAction INSTANCE = new CancelSubscriptionAction();

  private CancelSubscriptionAction() {
  }

  public static Optional.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void apply(Object arg) {
    ((Subscription) arg).unsubscribe();
  }
}
