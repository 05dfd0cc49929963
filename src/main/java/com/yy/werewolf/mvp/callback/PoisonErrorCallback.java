/*
 * Sends each stream error to onPoisonError on the presenter stored by create in this action.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class PoisonErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private PoisonErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new PoisonErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item fails this cast with ClassCastException.
        this.presenter.onPoisonError((Throwable) obj);
    }
}
