/*
 * Routes each error this RxJava action receives to onPlayerSighError on the presenter given to
 * create.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class PlayerSighErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private PlayerSighErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new PlayerSighErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // An item that is not a Throwable fails the cast with ClassCastException.
        this.presenter.onPlayerSighError((Throwable) obj);
    }
}
