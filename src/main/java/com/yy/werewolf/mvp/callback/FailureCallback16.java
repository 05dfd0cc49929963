package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Sends a stream error to onGuardError; a non-Throwable item fails the cast with
 * ClassCastException.
 */
final class FailureCallback16 implements Action1 {
    private final WereWolfPresenter presenter;

    private FailureCallback16(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new FailureCallback16(presenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onGuardError((Throwable) obj);
    }
}
