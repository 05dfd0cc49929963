/*
 * Forwards the item emitted by the SMS code request to
 * VerificationCodePresenter.onRequestCodeSuccess after casting it to BaseResult; an item of
 * another type would make the cast throw ClassCastException.
 */
package com.yy.werewolf.presenter.account;

import com.yy.android.independentlogin.entity.BaseResult;

import rx.functions.Action1;

final class RequestCodeSuccessAction implements Action1 {
  private final VerificationCodePresenter presenter;

  private RequestCodeSuccessAction(VerificationCodePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(VerificationCodePresenter presenter) {
    return new RequestCodeSuccessAction(presenter);
  }

  @Override
  public void call(Object result) {
    presenter.onRequestCodeSuccess((BaseResult) result);
  }
}
