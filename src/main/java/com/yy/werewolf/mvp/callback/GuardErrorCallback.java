/*
 * Sends each stream error to onGuardError on the presenter stored by create when this action was
 * built.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class GuardErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private GuardErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new GuardErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item fails this cast with ClassCastException.
        this.presenter.onGuardError((Throwable) obj);
    }
}
