/*
 * Forwards each error this RxJava action receives to onHuntError on the presenter given to create.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class HuntErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private HuntErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new HuntErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item fails the cast with ClassCastException.
        this.presenter.onHuntError((Throwable) obj);
    }
}
