package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Sends a stream error to onPoisonError; a non-Throwable item fails the cast with
 * ClassCastException.
 */
final class FailureCallback18 implements Action1 {
    private final WereWolfPresenter presenter;

    private FailureCallback18(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new FailureCallback18(presenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onPoisonError((Throwable) obj);
    }
}
