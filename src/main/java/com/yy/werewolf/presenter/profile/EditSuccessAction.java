/*
 * Adapts an RxJava success callback to EditUserInfoPresenter: each value emitted by the save is
 * cast to UserInfo and passed to onEditSuccess, and a value of another type throws
 * ClassCastException.
 */
package com.yy.werewolf.presenter.profile;

import com.yy.werewolf.entity.user.UserInfo;

import rx.functions.Action1;

final class EditSuccessAction implements Action1 {

    private final EditUserInfoPresenter presenter;

    private EditSuccessAction(EditUserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(EditUserInfoPresenter presenter) {
        return new EditSuccessAction(presenter);
    }

    @Override public void call(Object infoObj) {
        presenter.onEditSuccess((UserInfo) infoObj);
    }
}
