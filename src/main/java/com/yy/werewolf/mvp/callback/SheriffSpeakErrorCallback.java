/*
 * Forwards each error this RxJava action receives to onSheriffSpeakError on the presenter given to
 * create.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class SheriffSpeakErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private SheriffSpeakErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new SheriffSpeakErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // An item that is not a Throwable fails this cast with ClassCastException.
        this.presenter.onSheriffSpeakError((Throwable) obj);
    }
}
