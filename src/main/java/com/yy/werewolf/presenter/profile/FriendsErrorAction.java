/*
 * Adapts an RxJava error callback to FriendsPresenter: the factory wraps one presenter, and each
 * call casts the raw Object to Throwable and hands it to handleFriendsError.
 */
package com.yy.werewolf.presenter.profile;

import rx.functions.Action1;

final class FriendsErrorAction implements Action1 {

    private final FriendsPresenter presenter;

    private FriendsErrorAction(FriendsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(FriendsPresenter presenter) {
        return new FriendsErrorAction(presenter);
    }

    @Override public void call(Object throwableObj) {
        presenter.handleFriendsError((Throwable) throwableObj);
    }
}
