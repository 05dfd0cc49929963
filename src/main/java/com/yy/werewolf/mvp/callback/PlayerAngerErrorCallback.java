/*
 * Hands each stream error to onPlayerAngerError on the presenter that create bound to this action.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class PlayerAngerErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private PlayerAngerErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new PlayerAngerErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // An item that is not a Throwable fails this cast with ClassCastException.
        this.presenter.onPlayerAngerError((Throwable) obj);
    }
}
