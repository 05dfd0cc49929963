/*
 * Drives the game screen of a werewolf game by turning server pushes and user actions into calls
 * on a GameView. Attaching a view registers this presenter with the PushHandler singleton for
 * match, room, game-message and support callbacks, and detaching clears all four. Push handlers
 * rebuild the seat list, find the local player's seat by login uid, and decide each prompt from
 * that player's role code, death state and the first OpItem of the message. User actions go out
 * through WolfModel or ImModel as observables observed on the Android main thread; most change the
 * view before the request is sent and only report failures. The game id and room id come from
 * their setters or, when those are unset, from the stored match message.
 */
package com.yy.werewolf.mvp.callback;

import android.content.Context;
import android.text.TextUtils;

import com.dalremex.utils.FP;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;
import com.yy.werewolf.entity.role.PlayerInfo;
import com.yy.werewolf.entity.push.MatchGameMessage;
import com.yy.werewolf.entity.push.MatchSuccessMessage;
import com.yy.werewolf.entity.push.PreparingMessage;
import com.yy.werewolf.entity.push.RoomSuccessMessage;
import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.entity.push.wolf.BeginGameMessage;
import com.yy.werewolf.entity.push.wolf.DayDeadMessage;
import com.yy.werewolf.entity.push.wolf.DayOpMessage;
import com.yy.werewolf.entity.push.wolf.EmoticonMessage;
import com.yy.werewolf.entity.push.wolf.GameOverMessage;
import com.yy.werewolf.entity.push.wolf.LeaveGameMessage;
import com.yy.werewolf.entity.push.wolf.NightOpMessage;
import com.yy.werewolf.entity.push.wolf.NightWitchMessage;
import com.yy.werewolf.entity.push.wolf.OpItem;
import com.yy.werewolf.entity.push.game.SheriffSpeechMessage;
import com.yy.werewolf.entity.push.game.VoteSameResultMessage;
import com.yy.werewolf.entity.push.game.WolfSkillMessage;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.model.data.GameData;
import com.yy.werewolf.model.im.ImModel;
import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.mvp.BasePresenter;
import com.yy.werewolf.push.PushHandler;
import com.yy.werewolf.util.PlayerOrderUtil;
import com.yy.werewolf.view.BaseView;
import com.yy.werewolf.view.game.GameView;
import com.yy.werewolf.zalsaza.ZalsaZaClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;

/**
 * Implements four callback interfaces so PushHandler can route its pushes here; every view call
 * casts getMvpView() to GameView, so the attached view has to be a GameView.
 */
public class WereWolfPresenter extends BasePresenter implements
        WolfCallbacks.GameMessageCallback,
        WolfCallbacks.GameSupportCallback,
        WolfCallbacks.MatchCallback,
        WolfCallbacks.RoomCallback {
    private static final Object TAG = "WereWolfPresenter";

    /**
     * Injected collaborators: WolfModel for game requests and the stored match message,
     * ZalsaZaClient logged in with the room id when a game starts, ImModel for friend requests,
     * and Context for formatting the witch error strings.
     */
    @InjectBean
    private WolfModel wolfModel;
    @InjectBean
    private ZalsaZaClient zalsaZaManager;
    @InjectBean
    private ImModel friendModel;
    @InjectBean
    private Context context;

    /**
     * Explicit game id; when null or empty, getGid falls back to the gid of the stored match
     * message.
     */
    private String gid;
    /**
     * Explicit room id; 0 counts as unset, and getSid then falls back to the sid of the match
     * message.
     */
    private int sid;

    /**
     * Seats for the current game; initPlayers and setPlayers replace the whole list rather than
     * merging into it.
     */
    private List<PlayerInfo> players = new ArrayList<PlayerInfo>();
    /**
     * Seat whose user uid equals the login uid; most push handlers dereference it, so a matching
     * seat has to be found before game pushes arrive.
     */
    private PlayerInfo selfPlayer;

    @Override
    public void attachView(BaseView gameView) {
        // Goes through registerCallbacks, so attaching also hooks this presenter into PushHandler;
        // the cast throws for any view that is not a GameView.
        registerCallbacks((GameView) gameView);
    }

    private MatchGameMessage getMatchGameMessage() {
        return wolfModel.getMatchGame();
    }


    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        // Example: gid null with a match gid of g1 gives g1; gid g2 gives g2 whatever the match
        // says; with no match message the field is returned as it is.
        return TextUtils.isEmpty(gid) && getMatchGameMessage() != null ? getMatchGameMessage().getGid() : gid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getSid() {
        // Example: sid 0 with a match sid of 1001 gives 1001; sid 7 gives 7; with no match message
        // an unset sid stays 0.
        return sid == 0 && getMatchGameMessage() != null ? getMatchGameMessage().getSid() : sid;
    }

    /**
     * True when the op carries the local player's role code or role 0, which matches any local
     * role. Example: self role 3 with op role 3 or 0 gives true, op role 2 gives false.
     */
    private boolean isActionForSelf(OpItem opItem) {
        return selfPlayer.getRole() == opItem.getRole()
                || opItem.getRole() == 0;
    }

    /**
     * Stores the given list by reference and picks the last seat whose uid equals the login uid;
     * if none matches, the previous selfPlayer stays.
     */
    public void setPlayers(List<PlayerInfo> players) {
        this.players = players;
        for (PlayerInfo player : players) {
            if (player.getUserInfo().getUid() == LoginInfo.getInstance().getUid()) {
                selfPlayer = player;
            }
        }
    }

    /**
     * Appends, then rescans the whole list so selfPlayer follows if the new seat is the local one.
     */
    public void addPlayer(PlayerInfo player) {
        players.add(player);
        updateSelfPlayer();
    }

    public List<PlayerInfo> getPlayers() {
        return players;
    }

    public PlayerInfo getSelfPlayer() {
        return selfPlayer;
    }

    public void setSelfPlayer(PlayerInfo selfPlayer) {
        this.selfPlayer = selfPlayer;
    }

    private long getSelfUid() {
        return LoginInfo.getInstance().getUid();
    }

    /**
     * Scans every seat; with duplicate uids the later seat wins, and when none matches selfPlayer
     * is left unchanged rather than cleared.
     */
    private void updateSelfPlayer() {
        for (PlayerInfo player : players) {
            if (player.getUserInfo().getUid() == getSelfUid()) {
                selfPlayer = player;
            }
        }
    }

    public void registerCallbacks(GameView gameView) {
        // The view is attached before the callbacks are registered, so a push that arrives right
        // after registration already finds a view in getMvpView().
        super.attachView(gameView);
        PushHandler.getInstance().setMatchCallback(this);
        PushHandler.getInstance().setRoomCallback(this);
        PushHandler.getInstance().setMessageCallback(this);
        PushHandler.getInstance().setSupportCallback(this);
    }

    /**
     * Clears all four PushHandler callbacks so later pushes no longer reach this presenter or its
     * detached view.
     */
    @Override
    public void detachView() {
        super.detachView();
        PushHandler.getInstance().clearMatchCallback();
        PushHandler.getInstance().clearRoomCallback();
        PushHandler.getInstance().clearMessageCallback();
        PushHandler.getInstance().clearSupportCallback();
    }

    /**
     * The success value is ignored and only a failure reaches the view; this is one of the two
     * calls here kept through addSubscription.
     */
    public void joinMatchPool(WolfModel.GameType type) {
        addSubscription(wolfModel.joinMatchPool(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(), e -> ((GameView) getMvpView()).onMatchGameFail()));
    }

    /**
     * Tears down the current session: logs the ZalsaZaClient out, leaves the game and the room and
     * drops the topic, all keyed by getGid and getSid, so the match-message fallback applies.
     */
    public void prepareGame() {
        zalsaZaManager.logout();
        wolfModel.leaveGame(getGid());
        wolfModel.leaveRoom(getSid());
        wolfModel.unsubscribeTopic(getGid());
    }

    /**
     * Clears every wolf marker first so only uids in the current vote set remain marked; a uid
     * that appears several times is marked once per appearance.
     */
    private void resetWolfState(Collection<Long> list) {
        ((GameView) getMvpView()).onResetPlayersWolfState();
        for (long uid : list) {
            ((GameView) getMvpView()).onUpdatePlayerWolfState(uid);
        }
    }

    /**
     * Applies the same die flag to each listed uid; players absent from the list keep their
     * current state.
     */
    private void updateDieState(Collection<Long> list, boolean isDie) {
        for (long uid : list) {
            ((GameView) getMvpView()).onUpdatePlayerDieState(uid, isDie);
        }
    }

    /**
     * Clears the sheriff markers on all seats before marking the given uids, so candidates from an
     * earlier speech do not linger.
     */
    private void updateCandidateState(Collection<Long> list, boolean isCandidate) {
        ((GameView) getMvpView()).onResetPlayersSheriffState();
        for (long uid : list) {
            ((GameView) getMvpView()).onUpdatePlayerCandidateState(uid, isCandidate);
        }
    }

    /**
     * Fires only for an alive local player with role code 1; enterNight passes false and enterDay
     * passes true.
     */
    private void notifyWolfExpose(boolean isExposeMe, String gid) {
        if (selfPlayer.getRole() == 1 && !selfPlayer.isDie()) {
            ((GameView) getMvpView()).wolfExpose(isExposeMe, gid);
        }
    }

    @Override
    public void onJoinRoomSuccess(RoomSuccessMessage successMessage) {
        // Seats are built from the map values with role 0; an empty map leaves the current seats
        // untouched.
        Map<Integer, UserInfo> linkUserMap = successMessage.getLinkUserMap();
        if (!FP.empty(linkUserMap)) {
            initPlayers(new ArrayList<UserInfo>(linkUserMap.values()), 0);
        }
    }

    @Override
    public void onRoomFailed() {
        // do nothing
    }

    @Override
    public void onMathGame(MatchGameMessage message) {
        // The match is stored first because getGid and getSid fall back to it, so subscribeTopic
        // below uses the new game id when no gid was set. Prepare failures show as a start-game
        // failure with the error message, and seats are built with role 0 until a role is dealt.
        wolfModel.setMatchGame(message);
        addSubscription(wolfModel.prepareGame(message.getGid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(), e -> showStartGameFailure(e.getMessage())));
        wolfModel.subscribeTopic(getGid());
        initPlayers(message.getLinkUsers(), 0);

        ((GameView) getMvpView()).onSetRoomNumber(message.getSid());
    }

    @Override
    public void onMatchSuccess(MatchSuccessMessage successMessage) {
        // Only logs the link-user map; seats here come from onMathGame and onJoinRoomSuccess
        // instead.
        Map<Integer, UserInfo> map = successMessage.getLinkUserMap();
        Logger.info(TAG, "onMatchSuccess map : " + map);
    }

    @Override
    public void onMatchFailed() {
        ((GameView) getMvpView()).onStartGameFail("match failed");
    }

    @Override
    public void preparing(PreparingMessage message) {
        // The title ends in vote count over guest count, e.g. 3 ready out of 6 shows 3/6.
        Logger.info(TAG, "voteCount = %d, guestCount = %d", message.getVoteCount(), message.getGuestCount());
        ((GameView) getMvpView()).onUpdateTitle(String.format("####*****准备进度：%d/%d", message.getVoteCount(), message.getGuestCount()));
    }

    @Override
    public void beginGame(BeginGameMessage message) {
        // Seats are rebuilt with the dealt role before onShowSelfRole reads selfPlayer.getRole();
        // ZalsaZaClient login failures go to showStartGameFailure.
        Logger.info(TAG, "#####开始游戏 : " + message);
        zalsaZaManager.login(getSid(), this::showStartGameFailure);
        initPlayers(message.getLinkUsers(), message.getRole());
        ((GameView) getMvpView()).onShowSelfRole(selfPlayer.getRole());
        ((GameView) getMvpView()).onUpdateBottomBar(false);
    }

    @Override
    public void matchFailed(BaseWolfMessage message) {
        ((GameView) getMvpView()).onMatchGameFail();
    }

    /**
     * Same effect as showStartGameError; each serves as the failure hook of a different login
     * path.
     */
    void showStartGameFailure(String msg) {
        ((GameView) getMvpView()).onStartGameFail(msg);
    }

    public void startGame() {
        // Starts from the current ids: logs the client into the room, tells PushHandler which game
        // id to route, then subscribes to that game's topic.
        Logger.info(TAG, "#####开始游戏 : " + getGid());
        zalsaZaManager.login(getSid(), this::showStartGameError);
        PushHandler.getInstance().setGid(getGid());
        wolfModel.subscribeTopic(getGid());
    }

    void showStartGameError(String msg) {
        ((GameView) getMvpView()).onStartGameFail(msg);
    }

    private void initPlayers(List<UserInfo> linkUserInfos, int role) {
        // PlayerOrderUtil sets seat order and role; updateSelfPlayer runs before the view gets the
        // list so the role-gated handlers see the new local seat.
        players = PlayerOrderUtil.buildSeats(linkUserInfos, role);
        updateSelfPlayer();
        ((GameView) getMvpView()).onInitPlayers(players);
    }

    @Override
    public void someOneLeaveGame(LeaveGameMessage message) {
        // A player who leaves is shown with the die state, like a death.
        long uid = message.getLeaveUid();
        ((GameView) getMvpView()).onUpdatePlayerDieState(uid, true);
    }

    @Override
    public void onUpdateSupport(BaseWolfMessage message) {
        ((GameView) getMvpView()).onUpdateTitle(message.getTitle());
        ((GameView) getMvpView()).onUpdateCountDown(message.getEndTime());
    }

    @Override
    public void onUpdateSoFarDead(BaseWolfMessage message) {
        List<Long> soFarDeadUids = message.getSoFarDeadUids();
        if (!FP.empty(soFarDeadUids)) {
            updateDieState(soFarDeadUids, true);
        }
    }

    @Override
    public void enterNight(NightOpMessage message) {
        ((GameView) getMvpView()).onChangeBackGround(true);
        notifyWolfExpose(false, getGid());
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onUpdateBottomBar(false);
    }

    @Override
    public void onUpdateWolfVotes(WolfSkillMessage message) {
        // Only the map values, the voted uids, are used; the keys are ignored.
        Map<String, Long> votes = message.getVotes();
        if (!FP.empty(votes)) {
            resetWolfState(votes.values());
        }
    }

    @Override
    public void useWolfSkill(WolfSkillMessage message) {
        // Two independent checks: alive players with role code 5 or 4 get a wait prompt with the
        // deadline, and an alive player addressed by the first OpItem gets the action bar and the
        // wolf prompt. Both can fire for the same player; later items in the op list are never
        // examined.
        if (!selfPlayer.isDie()
                && (selfPlayer.getRole() == 5 || selfPlayer.getRole() ==
                4)) {
            ((GameView) getMvpView()).onShowWaitOther(message.getEndTime());
        }
        if (!selfPlayer.isDie()
                && !FP.empty(message.getOp())
                && isActionForSelf((OpItem) message.getOp().get(0))) {
            // change bottom bar
            ((GameView) getMvpView()).onUpdateBottomBar(true);
            ((GameView) getMvpView()).onWolfSkill();
        }
    }

    @Override
    public void useSeerSkill(NightOpMessage message) {
        // Same gate as the wolf prompt: alive, a non-empty op list, and a first OpItem matching
        // the local role or 0.
        if (!selfPlayer.isDie()
                && !FP.empty(message.getOp())
                && isActionForSelf((OpItem) message.getOp().get(0))) {
            ((GameView) getMvpView()).onUpdateBottomBar(true);
            ((GameView) getMvpView()).onSeerSkill();
        }
    }

    @Override
    public void useGuardSkill(NightOpMessage message) {
        // Same gate as the seer prompt, leading to the guard prompt instead.
        if (!selfPlayer.isDie()
                && !FP.empty(message.getOp())
                && isActionForSelf((OpItem) message.getOp().get(0))) {
            ((GameView) getMvpView()).onUpdateBottomBar(true);
            ((GameView) getMvpView()).onGuardSkill();
        }
    }

    @Override
    public void useWitchSkill(NightWitchMessage message) {
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onResetPlayersWolfState();
        ((GameView) getMvpView()).onUpdateBottomBar(false);

        if (!FP.empty(message.getOp())
                && isActionForSelf((OpItem) message.getOp().get(0))) {

            // killedUid is the first killed uid or 0; a nonzero rescue or poison uid is taken as
            // that potion being used. Alive witch: unused rescue plus a victim gives the rescue
            // prompt, flagged when the round is 1; otherwise unused poison gives the poison
            // prompt; otherwise nothing. Example: rescueUid 0 and killed [42] give a rescue prompt
            // for 42; rescueUid 42 and poisonUid 0 give the poison prompt.
            List<Long> killedUids = message.getKilledUids();
            long killedUid = FP.empty(killedUids) ? 0 : killedUids.get(0);
            boolean useRescue = message.getRescueUid() != 0L;
            boolean usePoison = message.getPoisonUid() != 0L;
            if (!selfPlayer.isDie()) {
                if (!useRescue && (killedUid != 0L)) {
                    ((GameView) getMvpView()).onWitchRescue(killedUid, message.getEndTime(),
                            message.getRound() == 1);
                } else if (!usePoison) {
                    ((GameView) getMvpView()).onWitchPoison(message.getEndTime());
                }
            }
        }
    }

    @Override
    public void enterDay(DayDeadMessage message) {
        ((GameView) getMvpView()).onChangeBackGround(false);
        // 重置死亡状态
        List<Long> killedUids = message.getKilledUids();
        // An empty killed list shows the safe notice instead of changing die states, but showDies
        // runs either way with that list.
        if (!FP.empty(killedUids)) {
            updateDieState(killedUids, true);
        } else {
            ((GameView) getMvpView()).showSafety();
        }
        ((GameView) getMvpView()).showDies(killedUids);

        // Day passes true to the expose check, where night passed false.
        notifyWolfExpose(true, getGid());
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onUpdateBottomBar(false);
    }

    @Override
    public void onDaySpeak(DayOpMessage message) {
        // If the local player speaks next, has role code 4 and is addressed by the first op, the
        // method returns before any reset. Otherwise skills and the bar are reset, and the next
        // speaker gets the end-speak control plus the DuiTa choice over all video uids.
        long uid = LoginInfo.getInstance().getUid();
        if (message.getNextSpeakUid() == uid && selfPlayer.getRole() == 4) {
            if (!FP.empty(message.getOp())
                    && isActionForSelf((OpItem) message.getOp().get(0))) {
                return;
            }
        }
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onUpdateBottomBar(false);

        if (message.getNextSpeakUid() == uid) {
            ((GameView) getMvpView()).onEndSpeak();
            ((GameView) getMvpView()).onDuiTa(message.getAllVideoUids());
        }
        // With fewer than 4 video uids and someone else speaking, an alive player missing from
        // showUids gets the QiuDui prompt and one present gets the social bar. Example: 3 video
        // uids with self not shown gives onQiuDui.
        if (message.getAllVideoUids().size() < 4 && message.getNextSpeakUid() != uid) {
            if (!selfPlayer.isDie()) {
                if (!message.getShowUids().contains(uid)) {
                    ((GameView) getMvpView()).onQiuDui();
                    return;
                } else {
                    ((GameView) getMvpView()).onShowSocialBar();
                }
            }
        }
    }

    @Override
    public void useHuntSkill(DayOpMessage message) {
        // Unlike the night prompts, there is no alive check here.
        if (!FP.empty(message.getOp())
                && isActionForSelf((OpItem) message.getOp().get(0))) {
            ((GameView) getMvpView()).onUpdateBottomBar(true);
            ((GameView) getMvpView()).onHuntSkill();
        }
    }

    @Override
    public void huntKillPeople(DayDeadMessage message) {
        // Same die update as voteDone; showDies gets the list even when it is empty.
        List<Long> killedUids = message.getKilledUids();
        if (!FP.empty(killedUids)) {
            updateDieState(killedUids, true);
        }
        ((GameView) getMvpView()).showDies(message.getKilledUids());
    }

    @Override
    public void onVotePeople(DayOpMessage message) {
        // For an alive, addressed player a non-empty candidate list limits the vote, except that a
        // player who is a candidate gets no prompt; an empty list opens a free vote. Example:
        // candidates [5, 9] with self uid 9 shows nothing.
        if (!selfPlayer.isDie()) {
            if (!FP.empty(message.getOp())
                    && isActionForSelf((OpItem) message.getOp().get(0))) {
                List<Long> candidates = message.getCandidateUids();
                if (!FP.empty(candidates)) {
                    if (!candidates.contains(LoginInfo.getInstance().getUid())) {
                        ((GameView) getMvpView()).onVoteCandidate(candidates);
                    }
                } else {
                    // 无候选人
                    ((GameView) getMvpView()).onVote();
                }

            }
        }
    }

    @Override
    public void voteDone(DayDeadMessage message) {
        List<Long> killedUids = message.getKilledUids();
        if (!FP.empty(killedUids)) {
            updateDieState(killedUids, true);
        }
        ((GameView) getMvpView()).showDies(message.getKilledUids());
    }

    @Override
    public void voteKillSameResult(VoteSameResultMessage message) {
        ((GameView) getMvpView()).onVoteKillSameResult(message.getVotes());
    }

    @Override
    public void askVoteSheriff(BaseWolfMessage message) {
        // Dead players are not asked to run for sheriff.
        if (!selfPlayer.isDie()) {
            ((GameView) getMvpView()).askParticipateSheriff();
        }
    }

    @Override
    public void onSheriffSpeech(SheriffSpeechMessage message) {
        // With an empty list the reset inside updateCandidateState is skipped too, so existing
        // sheriff markers stay.
        List<Long> candidates = message.getCandidateUids();
        if (!FP.empty(candidates)) {
            updateCandidateState(candidates, true);
        }
    }

    @Override
    public void voteSheriff(SheriffSpeechMessage message) {
        // Same alive and first-op gate as the night prompts, leading to the sheriff vote.
        if (!selfPlayer.isDie()
                && !FP.empty(message.getOp())
                && isActionForSelf((OpItem) message.getOp().get(0))) {

            // change bar
            ((GameView) getMvpView()).onUpdateBottomBar(true);
            ((GameView) getMvpView()).onVoteSheriff();
        }
    }

    @Override
    public void voteSheriffResult(BaseWolfMessage message) {
        ((GameView) getMvpView()).onVoteSheriffResult(message.getSheriffUid());
    }

    @Override
    public void voteSheriffResultSame(SheriffSpeechMessage message) {
        // Only a non-empty tie map reaches the view.
        Map<Long, Integer> votes = message.getVotes();
        if (!FP.empty(votes)) {
            ((GameView) getMvpView()).onVoteSheriffResultSame(votes);
        }
    }

    @Override
    public void sheriffChooseSpeak(BaseWolfMessage message) {
        // Only an alive sheriff gets this choice; the sheriff uid from the message is passed on.
        if (!selfPlayer.isDie()
                && selfPlayer.isSheriff()) {
            long uid = message.getSheriffUid();
            ((GameView) getMvpView()).onSheriffChooseSpeak(uid);
        }
    }

    @Override
    public void sheriffTransferBadge() {
        // There is no alive check here, unlike sheriffChooseSpeak, so the badge prompt depends
        // only on the sheriff flag.
        if (selfPlayer.isSheriff()) {
            ((GameView) getMvpView()).onUpdateBottomBarWithShiftBadge(true);
            ((GameView) getMvpView()).onSheriffTransferBadge();
        }
    }

    /**
     * The flag passed to onGameOver is true for a wolf win and false for a good win; the bar is
     * hidden in both cases.
     */
    @Override
    public void gameOverWolfWin(GameOverMessage message) {
        ((GameView) getMvpView()).onUpdateBottomBar(false);
        ((GameView) getMvpView()).onGameOver(true, message.getRoleToShow());
    }

    @Override
    public void gameOverGoodWin(GameOverMessage message) {
        ((GameView) getMvpView()).onUpdateBottomBar(false);
        ((GameView) getMvpView()).onGameOver(false, message.getRoleToShow());
    }

    @Override
    public void onPlayerExpose(DayDeadMessage message) {
        // The killed uid list doubles as the exposed players; they are marked dead before the view
        // shows the exposure.
        List<Long> uids = message.getKilledUids();
        if (!FP.empty(uids)) {
            updateDieState(uids, true);
            ((GameView) getMvpView()).onPlayersExpose(uids);
        }
    }

    @Override
    public void onPlayerAnger(EmoticonMessage message) {
        // The local player's own emote is skipped because requestPlayerAnger already shows it
        // before sending.
        if (message.getSourceUid() != LoginInfo.getInstance().getUid()) {
            ((GameView) getMvpView()).onShowPlayerAnger(message.getSourceUid());
        }
    }

    @Override
    public void onPlayerSigh(EmoticonMessage message) {
        // Same self-echo skip as onPlayerAnger, because requestPlayerSigh shows the sigh locally.
        if (message.getSourceUid() != LoginInfo.getInstance().getUid()) {
            ((GameView) getMvpView()).onShowPlayerSign(message.getSourceUid());
        }
    }

    public void requestInviteFriend(long uid) {
        // Success is ignored and failure shows the error text; this subscription is not passed to
        // addSubscription.
        wolfModel.inviteToRoom(getSid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {}, this::onRequestError);
    }

    void onRequestError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * The view marks speaking as ended and hides the bar before the server answers; a failure only
     * shows the error and does not restore either.
     */
    public void requestEndSpeak() {
        ((GameView) getMvpView()).onEndSpeakSuc();
        ((GameView) getMvpView()).onUpdateBottomBar(false);
        wolfModel.endSpeak(getGid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {},
                        this::onEndSpeakError);
    }


    void onEndSpeakError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * The view shows the QiuDui as done before the request; failure only reports the message.
     */
    public void requestQiuDui() {
        ((GameView) getMvpView()).onQiuDuiSuc();
        wolfModel.qiuDui(getGid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {},
                        this::onQiuDuiError);
    }


    void onQiuDuiError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * Skill markers are cleared and the DuiTa target shown before the request is sent.
     */
    public void requestDuiTa(long uid) {
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onDuiTaSuc(uid);
        wolfModel.duiTa(getGid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {},
                        this::onDuiTaError);
    }


    void onDuiTaError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * The anger is shown for the local uid at once, which is why onPlayerAnger skips the echo of
     * it.
     */
    public void requestPlayerAnger() {
        ((GameView) getMvpView()).onShowPlayerAnger(LoginInfo.getInstance().getUid());
        wolfModel.anger(getGid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {},
                        this::onPlayerAngerError);

    }

    void onPlayerAngerError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * The sigh is shown for the local uid at once, matching the echo skip in onPlayerSigh.
     */
    public void requestPlayerSigh() {
        ((GameView) getMvpView()).onShowPlayerSign(LoginInfo.getInstance().getUid());
        wolfModel.sigh(getGid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {},
                        this::onPlayerSighError);

    }

    void onPlayerSighError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    public void requestWolfExpose(String gid) {
        // Uses the gid argument instead of getGid, and the view hears of success only after the
        // server confirms it.
        wolfModel.expose(gid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWolfExposeSuccess, this::onWolfExposeError);
    }


    void onWolfExposeSuccess(Void result) {
        ((GameView) getMvpView()).onWolfExposeSuc();

    }

    void onWolfExposeError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * Clears skill and wolf markers and shows the chosen target before the server answers.
     */
    public void requestWolfKill(long uid) {
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onResetPlayersWolfState();
        ((GameView) getMvpView()).onWolfKillSuc(uid);
        wolfModel.kill(getGid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {},
                        this::onWolfKillError);

    }


    void onWolfKillError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    public void requestSeerCheck(long uid) {
        // The view changes wait for the result because they need the returned role; uid is
        // captured in the lambda and passed on with info.role.
        wolfModel.verifyRole(getGid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> onSeerCheckDone(uid, info),
                        this::onSeerCheckError);
    }


    void onSeerCheckDone(long uid, GameData.RoleInfo info) {
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onUpdateBottomBar(false);
        ((GameView) getMvpView()).onSeerSuc(uid, info.role);
    }


    void onSeerCheckError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * Marks are cleared, the bar hidden and the guard target shown before the request is sent.
     */
    public void requestGuard(long uid) {
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onUpdateBottomBar(false);
        ((GameView) getMvpView()).onGuardSuc(uid);
        wolfModel.guard(getGid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {},
                        this::onGuardError);
    }


    void onGuardError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    public void requestRescue(long uid) {
        ((GameView) getMvpView()).onRescueSuc();
        wolfModel.rescue(getGid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {},
                        this::onRescueError);
    }

    void onRescueError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(context.getString(R.string.witch_rescue_failed, e.getMessage()));
    }

    /**
     * Skill markers are cleared and the poison target shown before the request; the bar is left as
     * it is.
     */
    public void requestPoison(long uid) {
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onPoisonSuc(uid);
        wolfModel.poison(getGid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {},
                        this::onPoisonError);
    }

    void onPoisonError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(context.getString(R.string.witch_poison_failed, e.getMessage()));
    }

    /**
     * Same pattern as requestGuard: reset, hide the bar, show the target, then send.
     */
    public void requestHunt(long uid) {
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onUpdateBottomBar(false);
        ((GameView) getMvpView()).onHuntSuc(uid);
        wolfModel.hunt(getGid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {},
                        this::onHuntError);
    }

    void onHuntError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * The vote is shown as cast before the server answers; failure only reports the message.
     */
    public void requestVote(long uid) {
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onUpdateBottomBar(false);
        ((GameView) getMvpView()).onVoteSuc(uid);
        wolfModel.voteToKill(getGid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {}, this::onVoteError);
    }

    void onVoteError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    public void requestParticipateSheriff() {
        // The view learns of participation only after the server accepts it.
        wolfModel.participate(getGid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onParticipateSheriffSuccess, this::onParticipateSheriffError);
    }

    void onParticipateSheriffSuccess(Void res) {
        ((GameView) getMvpView()).onParticipateSheriff();
    }

    void onParticipateSheriffError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * 选择警长上台发言
     */
    public void chooseSpeaker(boolean choose) {
        // The choose flag is passed through unchanged, and the view updates only on success.
        wolfModel.chooseSpeaker(getGid(), choose)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSheriffChooseSpeakSuccess, this::onSheriffSpeakError);
    }


    void onSheriffChooseSpeakSuccess(Void res) {
        ((GameView) getMvpView()).onSheriffChooseSpeakSuc();
    }

    void onSheriffSpeakError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * 选择选警长
     */
    public void requestSheriffVote(long uid) {
        // The UI is reset only after the vote succeeds.
        wolfModel.voteSheriff(getGid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> onVoteSheriffDone(uid, res), this::onVoteSheriffError);
    }


    void onVoteSheriffDone(long uid, Void res) {
        ((GameView) getMvpView()).onResetPlayersSkill();
        ((GameView) getMvpView()).onUpdateBottomBar(false);
        ((GameView) getMvpView()).onVoteSheriffSuc(uid);
    }

    void onVoteSheriffError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    /**
     * 警长给徽章
     */
    public void requestTransferBadge(long uid) {
        // The bar is hidden only after the server accepts the transfer, and uid travels through
        // the lambda to the success hook.
        wolfModel.shiftBadge(getGid(), uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> onTransferBadgeDone(uid, res), this::onTransferBadgeError);
    }


    void onTransferBadgeDone(long uid, Void res) {
        ((GameView) getMvpView()).onUpdateBottomBar(false);
        ((GameView) getMvpView()).onSheriffTransferBadgeSuc(uid);
    }

    void onTransferBadgeError(Throwable e) {
        ((GameView) getMvpView()).onRequestFailed(e.getMessage());
    }

    public void notifyAddFriend(long uid, String reason) {
        // Goes through ImModel rather than WolfModel; onAddFriendFailed is called without the
        // error text.
        friendModel.requestBeFriend(uid, reason).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAddFriendDone, this::onAddFriendError);
    }


    void onAddFriendDone(Void result) {
        ((GameView) getMvpView()).onAddFriendSuc();
    }

    void onAddFriendError(Throwable e) {
        ((GameView) getMvpView()).onAddFriendFailed();
    }

    public void requestGameProcess() {
        // Requests the game process for the current game id with the fixed arguments 1 and 200;
        // the view gets data.gameProcess or the error message.
        wolfModel.listGameProcess(getGid(), 1, 200)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onListGameProcessDone, this::onGameProcessError);
    }

    void onListGameProcessDone(GameData.GameProcess data) {
        ((GameView) getMvpView()).onListGameProcessSuc(data.gameProcess);
    }

    void onGameProcessError(Throwable e) {
        ((GameView) getMvpView()).onListGameProcessFail(e.getMessage());
    }
}
