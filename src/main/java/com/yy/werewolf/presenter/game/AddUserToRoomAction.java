/*
 * Handles add-to-room success; holding no presenter, it is one shared instance that casts the
 * result and passes it to a static method that only logs.
 */
package com.yy.werewolf.presenter.game;

import com.yy.werewolf.model.data.GameData;

import rx.functions.Action1;

final class AddUserToRoomAction implements Action1 {
  private static final AddUserToRoomAction INSTANCE = new AddUserToRoomAction();

  private AddUserToRoomAction() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object result) {
    RoomGamePresenter.onAddUserToRoomSuccess((GameData.AddUserResult) result);
  }
}
