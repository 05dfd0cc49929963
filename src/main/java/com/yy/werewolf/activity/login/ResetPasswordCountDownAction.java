/*
 * Bridges each interval tick to ResetPasswordActivity.updateCountDown; startCountDown supplies
 * totalSeconds as position, so tick 10 with position 60 shows 50 seconds left.
 */
package com.yy.werewolf.activity.login;

import rx.functions.Action1;

final class ResetPasswordCountDownAction implements Action1 {
  private final ResetPasswordActivity activity;

  private final int position;

  private ResetPasswordCountDownAction(ResetPasswordActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public static Action1 create(ResetPasswordActivity activity, int position) {
    return new ResetPasswordCountDownAction(activity, position);
  }

  @Override
  public void call(Object arg) {
    activity.updateCountDown(position, ((Long) arg));
  }
}
