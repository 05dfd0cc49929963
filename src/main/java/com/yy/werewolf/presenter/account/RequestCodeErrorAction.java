/*
 * Forwards an Rx error from the SMS code request to VerificationCodePresenter.onRequestCodeError,
 * casting the untyped argument to Throwable; each instance holds the one presenter given to
 * create.
 */
package com.yy.werewolf.presenter.account;

import rx.functions.Action1;

final class RequestCodeErrorAction implements Action1 {
  private final VerificationCodePresenter presenter;

  private RequestCodeErrorAction(VerificationCodePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(VerificationCodePresenter presenter) {
    return new RequestCodeErrorAction(presenter);
  }

  @Override
  public void call(Object throwable) {
    presenter.onRequestCodeError((Throwable) throwable);
  }
}
