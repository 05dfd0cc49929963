package com.yy.werewolf.activity.login;

import rx.functions.Action1;

/**
 * A shared error handler. Its argument must be a Throwable, which is passed to
 * RegisterActivity.access$2900.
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
    RegisterActivity.access$2900(((Throwable) arg));
  }
}
