/*
 * Loads the current user's info for the main screen and shows invitations pushed to it.
 * loadUserInfo subscribes to the user model through addSubscription, with success and error routed
 * back via UserInfoSuccessAction and UserInfoErrorAction; invitations arrive through the broadcast
 * callback and go to the view as sender, game species text and sid.
 */
package com.yy.werewolf.presenter.main;

import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.entity.push.InviteFriendMessage;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.view.update.InvitationView;

/**
 * 主游戏界面Presenter
 */
public class MainGamePresenter extends BasePresenter<InvitationView> implements WolfCallbacks.BroadcastCallback {
    public static final String TAG = "MainGamePresenter";
    @InjectBean
    private UserModel gameModel;

    /**
     * 获取用户的基本信息
     */
    public void loadUserInfo() {
        addSubscription(gameModel.getUser().subscribe(UserInfoSuccessAction.create(this), UserInfoErrorAction.create(this)));
    }

    void onUserInfoLoaded(UserInfo userInfo) {
        getMvpView().onUpdateUserInfo(userInfo);
    }

    void onUserInfoError(Throwable throwable) {
        getMvpView().onError(throwable.getMessage());
    }

    @Override
    public void onReceiveInviteRoom(InviteFriendMessage message) {
        getMvpView().onReceivedInvitation(message.getSendInvitationUser(), message.getGameSpeciesStr(), message.getSid());
    }
}
