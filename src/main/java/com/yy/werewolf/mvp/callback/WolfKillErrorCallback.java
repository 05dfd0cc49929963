/*
 * Adapts a WereWolfPresenter to an RxJava Action1, so that its onWolfKillError can receive a
 * stream's error.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class WolfKillErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private WolfKillErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new WolfKillErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // Any value that is not a Throwable fails this cast.
        this.presenter.onWolfKillError((Throwable) obj);
    }
}
