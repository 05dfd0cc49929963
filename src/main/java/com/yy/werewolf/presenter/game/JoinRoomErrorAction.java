/*
 * Sends an Rx error from joining a room to RoomGamePresenter.onJoinRoomError after casting the
 * untyped argument to Throwable.
 */
package com.yy.werewolf.presenter.game;

import rx.functions.Action1;

final class JoinRoomErrorAction implements Action1 {
  private final RoomGamePresenter presenter;

  private JoinRoomErrorAction(RoomGamePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(RoomGamePresenter presenter) {
    return new JoinRoomErrorAction(presenter);
  }

  @Override
  public void call(Object throwable) {
    presenter.onJoinRoomError((Throwable) throwable);
  }
}
