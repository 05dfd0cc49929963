/*
 * Sends each stream error to onDuiTaError on the presenter that create stored in this action.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class DuiTaErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private DuiTaErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new DuiTaErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item fails the cast with ClassCastException.
        this.presenter.onDuiTaError((Throwable) obj);
    }
}
