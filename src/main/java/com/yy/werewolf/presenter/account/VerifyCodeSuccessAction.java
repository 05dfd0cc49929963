/*
 * Passes the item emitted by the voice code request to
 * VerificationCodePresenter.onVerifyCodeSuccess cast to BaseResult; an item of another type makes
 * the cast throw ClassCastException. Instances come only from create.
 */
package com.yy.werewolf.presenter.account;

import com.yy.android.independentlogin.entity.BaseResult;

import rx.functions.Action1;

final class VerifyCodeSuccessAction implements Action1 {
  private final VerificationCodePresenter presenter;

  private VerifyCodeSuccessAction(VerificationCodePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(VerificationCodePresenter presenter) {
    return new VerifyCodeSuccessAction(presenter);
  }

  @Override
  public void call(Object result) {
    presenter.onVerifyCodeSuccess((BaseResult) result);
  }
}
