package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Sends a stream error to onParticipateSheriffError; a non-Throwable item fails the cast with
 * ClassCastException.
 */
final class FailureCallback1 implements Action1 {
    private final WereWolfPresenter presenter;

    private FailureCallback1(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new FailureCallback1(presenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onParticipateSheriffError((Throwable) obj);
    }
}
