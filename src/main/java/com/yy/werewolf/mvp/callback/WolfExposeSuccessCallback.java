/*
 * Adapts a WereWolfPresenter to an RxJava Action1, so that its onWolfExposeSuccess receives a
 * stream's items.
 */
package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

final class WolfExposeSuccessCallback implements Action1 {
    private final WereWolfPresenter presenter;

    private WolfExposeSuccessCallback(WereWolfPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(WereWolfPresenter presenter) {
        return new WolfExposeSuccessCallback(presenter);
    }

    @Override
    public void call(Object obj) {
        // The cast is to Void, so the item carries no data and only null passes it.
        this.presenter.onWolfExposeSuccess((Void) obj);
    }
}
