/*
 * Routes each error of a stream to onGameProcessError on the presenter that create bound to this
 * action.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class GameProcessErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private GameProcessErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new GameProcessErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // An item that is not a Throwable fails the cast with ClassCastException.
        this.presenter.onGameProcessError((Throwable) obj);
    }
}
