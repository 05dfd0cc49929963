/*
 * Adapts an RxJava success callback for the avatar upload: each emitted item is cast to String and
 * given to EditUserInfoPresenter.onHeadUploaded as the new header URL.
 */
package com.yy.werewolf.presenter.profile;

import rx.functions.Action1;

final class UploadSuccessAction implements Action1 {

    private final EditUserInfoPresenter presenter;

    private UploadSuccessAction(EditUserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(EditUserInfoPresenter presenter) {
        return new UploadSuccessAction(presenter);
    }

    @Override public void call(Object urlObj) {
        presenter.onHeadUploaded((String) urlObj);
    }
}
