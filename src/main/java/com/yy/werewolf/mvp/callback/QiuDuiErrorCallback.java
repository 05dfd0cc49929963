/*
 * Forwards each error this RxJava action receives to onQiuDuiError on the presenter given to
 * create.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class QiuDuiErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private QiuDuiErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new QiuDuiErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item fails the cast with ClassCastException.
        this.presenter.onQiuDuiError((Throwable) obj);
    }
}
