/*
 * Hands an Rx error from loading user info to MainGamePresenter.onUserInfoError, casting the
 * untyped argument to Throwable.
 */
package com.yy.werewolf.presenter.main;

import rx.functions.Action1;

final class UserInfoErrorAction implements Action1 {
  private final MainGamePresenter presenter;

  private UserInfoErrorAction(MainGamePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(MainGamePresenter presenter) {
    return new UserInfoErrorAction(presenter);
  }

  @Override
  public void call(Object throwable) {
    presenter.onUserInfoError((Throwable) throwable);
  }
}
