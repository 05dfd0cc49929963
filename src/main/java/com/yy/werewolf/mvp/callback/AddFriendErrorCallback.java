/*
 * Forwards each error handed to this RxJava action to onAddFriendError on the presenter given to
 * create.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class AddFriendErrorCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private AddFriendErrorCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new AddFriendErrorCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // An item that is not a Throwable fails this cast with ClassCastException.
        this.presenter.onAddFriendError((Throwable) obj);
    }
}
