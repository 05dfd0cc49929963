/*
 * Adapts an RxJava error callback for the avatar upload: the wrapped EditUserInfoPresenter
 * receives each error, cast to Throwable, through onHeadUploadError.
 */
package com.yy.werewolf.presenter.profile;

import rx.functions.Action1;

final class UploadErrorAction implements Action1 {

    private final EditUserInfoPresenter presenter;

    private UploadErrorAction(EditUserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(EditUserInfoPresenter presenter) {
        return new UploadErrorAction(presenter);
    }

    @Override public void call(Object throwableObj) {
        presenter.onHeadUploadError((Throwable) throwableObj);
    }
}
