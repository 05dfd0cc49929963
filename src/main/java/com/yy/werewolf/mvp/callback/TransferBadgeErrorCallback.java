/*
 * Sends each stream error to onTransferBadgeError on the presenter that create stored in this
 * action.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class TransferBadgeErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private TransferBadgeErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new TransferBadgeErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // An item that is not a Throwable fails the cast with ClassCastException.
        this.presenter.onTransferBadgeError((Throwable) obj);
    }
}
