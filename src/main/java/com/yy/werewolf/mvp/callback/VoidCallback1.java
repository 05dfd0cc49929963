package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Success handler for onSheriffChooseSpeakSuccess; a Void item can only be null, so the cast
 * always succeeds.
 */
final class VoidCallback1 implements Action1 {
    private final WereWolfPresenter presenter;

    private VoidCallback1(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new VoidCallback1(presenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onSheriffChooseSpeakSuccess((Void) obj);
    }
}
