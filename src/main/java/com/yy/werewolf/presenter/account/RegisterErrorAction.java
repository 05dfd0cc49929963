/*
 * Adapts the untyped Rx Action1 error callback to RegisterPresenter.onRegisterError by casting the
 * argument to Throwable; a non-Throwable argument throws ClassCastException.
 */
package com.yy.werewolf.presenter.account;

import rx.functions.Action1;

final class RegisterErrorAction implements Action1 {
  private final RegisterPresenter presenter;

  private RegisterErrorAction(RegisterPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(RegisterPresenter presenter) {
    return new RegisterErrorAction(presenter);
  }

  @Override
  public void call(Object throwable) {
    presenter.onRegisterError((Throwable) throwable);
  }
}
