/*
 * Forwards each error this RxJava action receives to onVoteError on the presenter given to create.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class VoteErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private VoteErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new VoteErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable item fails this cast with ClassCastException.
        this.presenter.onVoteError((Throwable) obj);
    }
}
