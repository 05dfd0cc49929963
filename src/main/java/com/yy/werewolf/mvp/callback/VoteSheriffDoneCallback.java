package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * The id is fixed when the callback is created, so each subscription reports its own id to
 * onVoteSheriffDone.
 */
final class VoteSheriffDoneCallback implements Action1 {
    private final WereWolfPresenter presenter;
    private final long id;

    private VoteSheriffDoneCallback(WereWolfPresenter presenter, long id) {
        this.presenter = presenter;
        this.id = id;
    }

    public static Action1 create(WereWolfPresenter presenter, long id) {
        return new VoteSheriffDoneCallback(presenter, id);
    }

    @Override
    public void call(Object obj) {
        this.presenter.onVoteSheriffDone(this.id, (Void) obj);
    }
}
