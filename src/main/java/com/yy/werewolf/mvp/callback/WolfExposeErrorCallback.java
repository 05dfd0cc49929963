/*
 * Adapts a WereWolfPresenter to an RxJava Action1, so that its onWolfExposeError can receive a
 * stream's error.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class WolfExposeErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private WolfExposeErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new WolfExposeErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // Any value that is not a Throwable fails this cast.
        this.presenter.onWolfExposeError((Throwable) obj);
    }
}
