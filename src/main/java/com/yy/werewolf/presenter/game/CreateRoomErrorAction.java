/*
 * Sends an Rx error from room creation to RoomGamePresenter.onCreateRoomError, casting the untyped
 * argument to Throwable; each instance holds the presenter passed to create.
 */
package com.yy.werewolf.presenter.game;

import rx.functions.Action1;

final class CreateRoomErrorAction implements Action1 {
  private final RoomGamePresenter presenter;

  private CreateRoomErrorAction(RoomGamePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(RoomGamePresenter presenter) {
    return new CreateRoomErrorAction(presenter);
  }

  @Override
  public void call(Object throwable) {
    presenter.onCreateRoomError((Throwable) throwable);
  }
}
