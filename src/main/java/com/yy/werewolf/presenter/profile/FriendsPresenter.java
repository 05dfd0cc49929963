/*
 * Loads the friend list from FriendModel and shows it on a FriendsView. The result is observed on
 * the Android main thread. FriendsUpdateAction or FriendsErrorAction then calls back into the
 * package-private handlers, which pass either the list's friends field or the error message to the
 * view.
 */
package com.yy.werewolf.presenter.profile;

import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.model.data.ChatData.FriendList;
import com.yy.werewolf.model.friend.FriendModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.view.fillinfo.FriendsView;

import rx.android.schedulers.AndroidSchedulers;

public class FriendsPresenter extends BasePresenter<FriendsView> {
    public static final String FRIENDS_TAG = "FriendsPresenter";

    @InjectBean
    private FriendModel friendsModel;

    public void loadFriends() {
        addSubscription(friendsModel.getFriendList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FriendsUpdateAction.create(this), FriendsErrorAction.create(this)));
    }

    void handleFriendsUpdate(FriendList friendList) {
        getMvpView().onUpdateFriendsInfo(friendList.friends);
    }

    void handleFriendsError(Throwable error) {
        Logger.info(FRIENDS_TAG, error.getMessage());
        getMvpView().onError(error.getMessage());
    }

}
