/*
 * Sends each error this RxJava action receives to onRescueError on the presenter stored by create.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class RescueErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private RescueErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new RescueErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item fails the cast with ClassCastException.
        this.presenter.onRescueError((Throwable) obj);
    }
}
