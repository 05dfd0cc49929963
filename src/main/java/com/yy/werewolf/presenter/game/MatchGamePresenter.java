/*
 * Runs matchmaking for a game type. startMatch joins the model's match pool and reports polling
 * delays or errors to the view; later match events arrive as push callbacks, which reach this
 * presenter only between registerPushCallback and unregisterPushCallback. On match success the
 * view receives the linked users, gid, sid and end time; on game start the players are first
 * ordered into seats with the given role. The presenter is raw-typed, so each view call casts
 * getMvpView() to MatchView.
 */
package com.yy.werewolf.presenter.game;

import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.entity.poll.PollInterval;
import com.yy.werewolf.entity.push.MatchGameMessage;
import com.yy.werewolf.entity.push.MatchSuccessMessage;
import com.yy.werewolf.entity.push.wolf.BeginGameMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.push.PushHandler;
import com.yy.werewolf.util.PlayerOrderUtil;
import com.yy.werewolf.view.BaseView;
import com.yy.werewolf.view.match.MatchView;

import java.util.List;

import rx.functions.Actions;

/**
 * 匹配游戏Presenter
 */
public class MatchGamePresenter extends BasePresenter implements WolfCallbacks.MatchCallback {
    public static final String TAG = "MatchGamePresenter";
    @InjectBean
    private WolfModel wolfModel;

    /**
     * 关联视图
     */
    @Override
    public void attachView(BaseView baseView) {
        // Any view attached here must be a MatchView, or this cast throws ClassCastException.
        attachMatchView((MatchView)baseView);
    }

    /**
     * 关联匹配视图
     */
    public void attachMatchView(MatchView matchView) {
        super.attachView(matchView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void registerPushCallback() {
        PushHandler.getInstance().setMatchCallback(this);
    }

    public void unregisterPushCallback() {
        PushHandler.getInstance().clearMatchCallback();
    }

    /**
     * 开始匹配
     */
    public void startMatch(WolfModel.GameType gameType) {
        // Each item the pool call emits goes to onMatchDelay, and an error goes to onMatchError.
        wolfModel.joinMatchPool(gameType).subscribe(MatchDelayAction.create(this), MatchErrorAction.create(this));
    }

    void onMatchDelay(PollInterval pollInterval) {
        ((MatchView)getMvpView()).onMatchDelay(pollInterval.getNextInvokeInterval());
    }

    void onMatchError(Throwable throwable) {
        ((MatchView)getMvpView()).onError(throwable.getMessage());
    }

    /**
     * 取消匹配
     */
    public void cancelMatch() {
        // Both the result and any error of leaving the pool are discarded, so the view hears
        // nothing from a cancel.
        wolfModel.leaveMatchPool().subscribe(Actions.empty(), Actions.empty());
    }

    @Override
    public void onMathGame(MatchGameMessage matchGameMessage) {    }

    @Override
    public void onMatchSuccess(MatchSuccessMessage matchSuccessMessage) {
        ((MatchView)getMvpView())
            .onSetMatchData(matchSuccessMessage.getLinkUserMap(), matchSuccessMessage.getGid(), matchSuccessMessage.getSid(), matchSuccessMessage.getEndTime());
    }

    @Override
    public void beginGame(BeginGameMessage beginGameMessage) {
        Logger.info(TAG, "#####开始游戏 : " + beginGameMessage);
        // Seats are built from the message's linked users and role, then passed with sid and gid
        // to the view.
        List playerInfos = PlayerOrderUtil.buildSeats(beginGameMessage.getLinkUsers(), beginGameMessage.getRole());
        ((MatchView)getMvpView()).onStartGameSuc(playerInfos, beginGameMessage.getSid(), beginGameMessage.getGid());
    }

    @Override
    public void onMatchFailed() {
        ((MatchView)getMvpView()).onError("match failed");
    }
}
