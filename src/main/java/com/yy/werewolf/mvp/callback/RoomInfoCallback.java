package com.yy.werewolf.mvp.callback;

import com.yy.werewolf.model.data.GameData.GameProcess;

import rx.functions.Action1;

/**
 * Passes each item to onListGameProcessDone; an item that is not a GameProcess throws ClassCastException.
 */
final class RoomInfoCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private RoomInfoCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new RoomInfoCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onListGameProcessDone((GameProcess) obj);
    }
}
