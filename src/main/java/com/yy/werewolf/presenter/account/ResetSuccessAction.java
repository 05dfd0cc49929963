/*
 * Bridges the Rx success callback of the reset request to ResetPresenter.onResetPasswordSuccess,
 * casting the untyped item to BaseResult; a mismatched item type throws ClassCastException.
 */
package com.yy.werewolf.presenter.account;

import com.yy.android.independentlogin.entity.BaseResult;

import rx.functions.Action1;

final class ResetSuccessAction implements Action1 {
  private final ResetPresenter presenter;

  private ResetSuccessAction(ResetPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(ResetPresenter presenter) {
    return new ResetSuccessAction(presenter);
  }

  @Override
  public void call(Object result) {
    presenter.onResetPasswordSuccess((BaseResult) result);
  }
}
