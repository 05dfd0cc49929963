/*
 * Rx action that passes each item, cast to RoleInfo, to the presenter's onSeerCheckDone together
 * with the id fixed at creation.
 */
package com.yy.werewolf.mvp.callback;

import com.yy.werewolf.model.data.GameData.RoleInfo;

import rx.functions.Action1;

final class GameResultCallback implements Action1 {
    private final WereWolfPresenter presenter;
    private final long id;

    private GameResultCallback(WereWolfPresenter presenter, long id) {
        this.presenter = presenter;
        this.id = id;
    }

    public static Action1 create(WereWolfPresenter presenter, long id) {
        return new GameResultCallback(presenter, id);
    }

    @Override
    public void call(Object obj) {
        // An item that is not a RoleInfo throws ClassCastException.
        this.presenter.onSeerCheckDone(this.id, (RoleInfo) obj);
    }
}
