package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Sends a stream error to onParticipateSheriffError; a non-Throwable item fails the cast with
 * ClassCastException.
 */
final class ParticipateSheriffErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private ParticipateSheriffErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new ParticipateSheriffErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onParticipateSheriffError((Throwable) obj);
    }
}
