/*
 * Passes an Rx error from the voice code request to VerificationCodePresenter.onVerifyCodeError,
 * casting the untyped argument to Throwable; each instance is tied to the presenter given to
 * create.
 */
package com.yy.werewolf.presenter.account;

import rx.functions.Action1;

final class VerifyCodeErrorAction implements Action1 {
  private final VerificationCodePresenter presenter;

  private VerifyCodeErrorAction(VerificationCodePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(VerificationCodePresenter presenter) {
    return new VerifyCodeErrorAction(presenter);
  }

  @Override
  public void call(Object throwable) {
    presenter.onVerifyCodeError((Throwable) throwable);
  }
}
