/*
 * Adapts an RxJava success callback to FriendsPresenter: each emitted item is cast to
 * ChatData.FriendList and passed to handleFriendsUpdate, so the friend-list Observable must emit
 * that type or the call throws ClassCastException.
 */
package com.yy.werewolf.presenter.profile;

import com.yy.werewolf.model.data.ChatData.FriendList;

import rx.functions.Action1;

final class FriendsUpdateAction implements Action1 {

    private final FriendsPresenter presenter;

    private FriendsUpdateAction(FriendsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(FriendsPresenter presenter) {
        return new FriendsUpdateAction(presenter);
    }

    @Override
    public void call(Object infoListObj) {
        presenter.handleFriendsUpdate((FriendList) infoListObj);
    }
}
