/*
 * Hands the loaded item to MainGamePresenter.onUserInfoLoaded cast to UserInfo; an item of another
 * type makes the cast throw ClassCastException.
 */
package com.yy.werewolf.presenter.main;

import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Action1;

final class UserInfoSuccessAction implements Action1 {
  private final MainGamePresenter presenter;

  private UserInfoSuccessAction(MainGamePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(MainGamePresenter presenter) {
    return new UserInfoSuccessAction(presenter);
  }

  @Override
  public void call(Object userInfo) {
    presenter.onUserInfoLoaded((UserInfo) userInfo);
  }
}
