/*
 * Adapts an RxJava error callback to EditUserInfoPresenter: the factory wraps one presenter, and
 * each call casts the raw Object to Throwable and forwards it to onEditError.
 */
package com.yy.werewolf.presenter.profile;

import rx.functions.Action1;

final class EditErrorAction implements Action1 {

    private final EditUserInfoPresenter presenter;

    private EditErrorAction(EditUserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(EditUserInfoPresenter presenter) {
        return new EditErrorAction(presenter);
    }

    @Override public void call(Object throwableObj) {
        presenter.onEditError((Throwable) throwableObj);
    }
}
