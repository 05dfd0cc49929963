package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Sends a stream error to onQiuDuiError; a non-Throwable item fails the cast with
 * ClassCastException.
 */
final class FailureCallback9 implements Action1 {
    private final WereWolfPresenter presenter;

    private FailureCallback9(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new FailureCallback9(presenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onQiuDuiError((Throwable) obj);
    }
}
