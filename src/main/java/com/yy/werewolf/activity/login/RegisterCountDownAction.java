/*
 * Adapts each tick of an RxJava interval into RegisterActivity.updateCountDown, passing position
 * through unchanged; the tick argument must be a Long or the cast throws.
 */
package com.yy.werewolf.activity.login;

import rx.functions.Action1;

final class RegisterCountDownAction implements Action1 {
  private final RegisterActivity activity;

  private final int position;

  private RegisterCountDownAction(RegisterActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public static Action1 create(RegisterActivity activity, int position) {
    return new RegisterCountDownAction(activity, position);
  }

  @Override
  public void call(Object arg) {
    activity.updateCountDown(position, ((Long) arg));
  }
}
