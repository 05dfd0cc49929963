/*
 * Routes each stream error to onSeerCheckError on the presenter that create bound to this action.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class SeerCheckErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private SeerCheckErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new SeerCheckErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // An item that is not a Throwable fails this cast with ClassCastException.
        this.presenter.onSeerCheckError((Throwable) obj);
    }
}
