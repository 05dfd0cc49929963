/*
 * Passes each item of an RxJava stream to onAddFriendDone on the presenter fixed when create
 * builds this action.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class AddFriendDoneCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private AddFriendDoneCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new AddFriendDoneCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // A Void item can only be null, so this cast cannot fail.
        this.presenter.onAddFriendDone((Void) obj);
    }
}
