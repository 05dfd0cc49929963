/*
 * Creates and joins game rooms and turns room push events into view updates. createRoom and
 * joinRoom call the model, observe on the Android main thread and route results through small
 * action classes back into this presenter. Joining reports only errors directly; the room's player
 * list comes later through the onJoinRoomSuccess push, which arrives only while
 * registerPushCallback is in effect. The presenter is raw-typed, so view calls cast getMvpView()
 * to RoomView.
 */
package com.yy.werewolf.presenter.game;

import com.dalremex.utils.FP;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.push.RoomSuccessMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.model.data.GameData;
import com.yy.werewolf.model.user.UserModel;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.push.PushHandler;
import com.yy.werewolf.util.PlayerOrderUtil;
import com.yy.werewolf.view.BaseView;
import com.yy.werewolf.view.match.RoomView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 房间游戏Presenter
 */
public class RoomGamePresenter extends BasePresenter implements WolfCallbacks.RoomCallback {
    public static final String TAG = "RoomGamePresenter";
    /**
     * 游戏model
     */
    @InjectBean
    private WolfModel wolfModel;

    /**
     * 用户model
     */
    @InjectBean
    private UserModel gameModel;

    @Override
    public void attachView(BaseView baseView) {
        // Attaching anything other than a RoomView makes this cast throw ClassCastException.
        attachRoomView((RoomView)baseView);
    }

    /**
     * 关联房间视图
     */
    public void attachRoomView(RoomView roomView) {
        super.attachView(roomView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * 注册推送回调
     */
    public void registerPushCallback() {
        PushHandler.getInstance().setRoomCallback(this);
    }

    public void unregisterPushCallback() {
        PushHandler.getInstance().clearRoomCallback();
    }

    /**
     * 获取当前用户的UID
     * @return uid
     */
    private long getCurrentUserId() {
        return LoginInfo.getInstance().getUid();
    }

    /**
     * create room with specific type
     */
    public void createRoom(WolfModel.GameType gameType) {
        // observeOn moves the success and error callbacks to the main thread before they touch the
        // view.
        wolfModel.startNewRoom(gameType).observeOn(AndroidSchedulers.mainThread()).subscribe(CreateRoomSuccessAction.create(this), CreateRoomErrorAction.create(this));
    }

    /**
     * The view gets sid, gid and the current user from the user model, in that order.
     */
    void onRoomCreated(GameData.GroupInfo groupInfo) {
        ((RoomView)getMvpView()).onCreateRoomSuc(groupInfo.sid, groupInfo.gid, gameModel.getCurrentUser());
    }

    void onCreateRoomError(Throwable throwable) {
        ((RoomView)getMvpView()).onError(throwable.getMessage());
    }

    /**
     * joining specific room
     */
    public void joinRoom(final int sid) {
        // Rejects non-positive numbers, e.g. 0 or -5, with an error and sends no request.
        if (sid <= 0) {
            ((RoomView)getMvpView()).onError("room number is 0");
            return;
        }
        // The success action only logs; the view learns about the join from the onJoinRoomSuccess
        // push.
        wolfModel.addUserToRoom(sid).observeOn(AndroidSchedulers.mainThread()).subscribe(AddUserToRoomAction.getInstance(), JoinRoomErrorAction.create(this));
    }

    static void onAddUserToRoomSuccess(GameData.AddUserResult result) {
        Logger.info(TAG, "addUserToRoom success");
    }

    void onJoinRoomError(Throwable throwable) {
        ((RoomView)getMvpView()).onError(throwable.getMessage());
    }

    /**
     * 加入房间成功
     */
    @Override
    public void onJoinRoomSuccess(RoomSuccessMessage roomSuccessMessage) {
        Map userMap = roomSuccessMessage.getLinkUserMap();
        // When FP.empty reports the map empty, nothing reaches the view.
        if (!FP.empty(userMap)) {
            List userInfos = new ArrayList(userMap.values());
            // Seats are built from the map's values with 0 as the second argument, and the game
            // type is looked up from the message's game species as a player count.
            List<PlayerInfo> playerInfos = PlayerOrderUtil.buildSeats(userInfos, 0);
            WolfModel.GameType gameType = WolfModel.GameType.fromPlayerCount(roomSuccessMessage.getGameSpecies());
            ((RoomView)getMvpView()).onAddUserRoom(roomSuccessMessage.getSid(), roomSuccessMessage.getGid(), gameType, playerInfos);
        }
    }

    /**
     * A room failure push is shown to the view as leaving the room, not as an error.
     */
    @Override
    public void onRoomFailed() {
        ((RoomView)getMvpView()).onLeaveRoom();
    }
}
