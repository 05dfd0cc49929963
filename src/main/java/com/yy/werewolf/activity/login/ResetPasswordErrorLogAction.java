/*
 * Singleton error handler for the reset-password countdown; it casts its argument to Throwable and
 * logs only the message under ResetPasswordActivity.TAG.
 */
package com.yy.werewolf.activity.login;

import com.yy.androidlib.util.logging.Logger;

import rx.functions.Action1;

final class ResetPasswordErrorLogAction implements Action1 {
  private static final ResetPasswordErrorLogAction INSTANCE = new ResetPasswordErrorLogAction();

  private ResetPasswordErrorLogAction() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object arg) {
    Logger.error(ResetPasswordActivity.TAG, ((Throwable) arg).getMessage());
  }
}
