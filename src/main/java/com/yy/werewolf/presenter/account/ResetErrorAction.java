/*
 * Routes an Rx error from the password reset to ResetPresenter.onResetPasswordError, casting the
 * untyped argument to Throwable before passing it on.
 */
package com.yy.werewolf.presenter.account;

import rx.functions.Action1;

final class ResetErrorAction implements Action1 {
  private final ResetPresenter presenter;

  private ResetErrorAction(ResetPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(ResetPresenter presenter) {
    return new ResetErrorAction(presenter);
  }

  @Override
  public void call(Object throwable) {
    presenter.onResetPasswordError((Throwable) throwable);
  }
}
