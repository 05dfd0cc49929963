package com.yy.werewolf.activity.login;

import com.yy.androidlib.util.logging.Logger;

import rx.functions.Action1;

/**
 * A shared error handler. Its argument must be a Throwable, whose message is logged under
 * RegisterActivity.TAG, as the countdown's error handler does.
 */
final class RegisterErrorLogAction implements Action1 {
  private static final RegisterErrorLogAction INSTANCE = new RegisterErrorLogAction();

  private RegisterErrorLogAction() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object arg) {
    Logger.error(RegisterActivity.TAG, ((Throwable) arg).getMessage());
  }
}
