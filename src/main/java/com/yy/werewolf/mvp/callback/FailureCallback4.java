package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Sends a stream error to onTransferBadgeError; a non-Throwable item fails the cast with
 * ClassCastException.
 */
final class FailureCallback4 implements Action1 {
    private final WereWolfPresenter presenter;

    private FailureCallback4(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new FailureCallback4(presenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onTransferBadgeError((Throwable) obj);
    }
}
