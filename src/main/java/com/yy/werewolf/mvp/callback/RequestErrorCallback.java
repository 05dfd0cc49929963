/*
 * Hands each stream error to onRequestError on the presenter that create bound to this action.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class RequestErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private RequestErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new RequestErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item fails this cast with ClassCastException.
        this.presenter.onRequestError((Throwable) obj);
    }
}
