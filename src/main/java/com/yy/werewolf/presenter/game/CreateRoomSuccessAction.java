/*
 * Sends the item emitted by room creation to RoomGamePresenter.onRoomCreated as a
 * GameData.GroupInfo; if the item is of another type the cast throws ClassCastException.
 */
package com.yy.werewolf.presenter.game;

import com.yy.werewolf.model.data.GameData;

import rx.functions.Action1;

final class CreateRoomSuccessAction implements Action1 {
  private final RoomGamePresenter presenter;

  private CreateRoomSuccessAction(RoomGamePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(RoomGamePresenter presenter) {
    return new CreateRoomSuccessAction(presenter);
  }

  @Override
  public void call(Object groupInfo) {
    presenter.onRoomCreated((GameData.GroupInfo) groupInfo);
  }
}
