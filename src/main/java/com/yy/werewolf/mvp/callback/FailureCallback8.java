package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Sends a stream error to onEndSpeakError; a non-Throwable item fails the cast with
 * ClassCastException.
 */
final class FailureCallback8 implements Action1 {
    private final WereWolfPresenter presenter;

    private FailureCallback8(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new FailureCallback8(presenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onEndSpeakError((Throwable) obj);
    }
}
