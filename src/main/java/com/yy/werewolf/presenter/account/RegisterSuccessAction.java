/*
 * Adapts the untyped Rx Action1 success callback to RegisterPresenter.onRegisterSuccess, casting
 * the emitted item to KeyValueResult; any other item type throws ClassCastException. Each instance
 * is bound to one presenter.
 */
package com.yy.werewolf.presenter.account;

import com.yy.android.independentlogin.entity.KeyValueResult;

import rx.functions.Action1;

final class RegisterSuccessAction implements Action1 {
  private final RegisterPresenter presenter;

  private RegisterSuccessAction(RegisterPresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(RegisterPresenter presenter) {
    return new RegisterSuccessAction(presenter);
  }

  @Override
  public void call(Object result) {
    presenter.onRegisterSuccess((KeyValueResult) result);
  }
}
