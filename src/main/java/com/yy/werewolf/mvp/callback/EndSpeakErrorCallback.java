/*
 * Hands each error this RxJava action receives to onEndSpeakError on the presenter given to
 * create.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class EndSpeakErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private EndSpeakErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new EndSpeakErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item fails this cast with ClassCastException.
        this.presenter.onEndSpeakError((Throwable) obj);
    }
}
