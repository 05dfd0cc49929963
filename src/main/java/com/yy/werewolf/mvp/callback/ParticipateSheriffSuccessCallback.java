package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Success handler for onParticipateSheriffSuccess; a Void item can only be null, so the cast succeeds.
 */
final class ParticipateSheriffSuccessCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private ParticipateSheriffSuccessCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new ParticipateSheriffSuccessCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onParticipateSheriffSuccess((Void) obj);
    }
}
