/*
 * Client for the werewolf game's HTTP endpoints under /wolfGame. Most public actions fill a
 * request with the logged-in uid from LoginInfo plus their arguments, then wrap it in an
 * OnSubscribe holder passed to Observable.create. Nothing is sent until something subscribes; the
 * holder then calls back into the matching package-private sendX method, which posts through
 * httpClient with a SubscriberCallback typed to the expected result. leaveGame and leaveRoom
 * instead post directly with empty callbacks. The matchGame field, set through setMatchGame,
 * supplies the fallback game id when push topics are built.
 */
package com.yy.werewolf.model.wolf;

import android.content.Context;
import android.text.TextUtils;

import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.AfterInject;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.entity.poll.PollInterval;
import com.yy.werewolf.entity.push.MatchGameMessage;
import com.yy.werewolf.model.BaseModel;
import com.yy.werewolf.model.data.GameData.GameProcess;
import com.yy.werewolf.model.data.GameData.GroupInfo;
import com.yy.werewolf.model.data.GameData.AddUserResult;
import com.yy.werewolf.model.data.GameData.RoleInfo;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.model.http.callback.ResultCallback;
import com.yy.werewolf.model.http.callback.SubscriberCallback;
import com.yy.werewolf.model.request.GameRequests.AddUserRoomRequest;
import com.yy.werewolf.model.request.GameRequests.AngerRequest;
import com.yy.werewolf.model.request.GameRequests.DuiTaRequest;
import com.yy.werewolf.model.request.GameRequests.EndSpeakRequest;
import com.yy.werewolf.model.request.GameRequests.ExposeRequest;
import com.yy.werewolf.model.request.GameRequests.FetchRoleRequest;
import com.yy.werewolf.model.request.GameRequests.FetchRoleSimpleRequest;
import com.yy.werewolf.model.request.GameRequests.HuntRequest;
import com.yy.werewolf.model.request.GameRequests.InviteRequest;
import com.yy.werewolf.model.request.GameRequests.KillRequest;
import com.yy.werewolf.model.request.GameRequests.LeaveRequest;
import com.yy.werewolf.model.request.GameRequests.ListGameProcessRequest;
import com.yy.werewolf.model.request.GameRequests.MatchRequest;
import com.yy.werewolf.model.request.GameRequests.PoisonRequest;
import com.yy.werewolf.model.request.GameRequests.QiuDuiRequest;
import com.yy.werewolf.model.request.GameRequests.RescueRequest;
import com.yy.werewolf.model.request.GameRequests.SheriffDirectionRequest;
import com.yy.werewolf.model.request.GameRequests.ShiftBadgeRequest;
import com.yy.werewolf.model.request.GameRequests.SighRequest;
import com.yy.werewolf.model.request.GameRequests.StartNewRoomRequest;
import com.yy.werewolf.model.request.GameRequests.VerifyOtherRoleRequest;
import com.yy.werewolf.model.request.GameRequests.VerifyRoleRequest;
import com.yy.werewolf.model.request.GameRequests.VoteSheriffRequest;
import com.yy.werewolf.model.request.GameRequests.VoteSheriffTargetRequest;
import com.yy.werewolf.model.request.GameRequests.VoteToKillRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 狼人杀请求类
 */
public class WolfModel extends BaseModel {
    /**
     * Log tag passed to every Logger.info call in this class.
     */
    private static final Object TAG = "WolfModel";

    /**
     * Last match stored via setMatchGame; buildTopics reads its gid when no explicit game id is
     * given. It stays null until set.
     */
    private MatchGameMessage matchGame;

    @InjectBean
    private Context context;

    /**
     * Injected client used for all topic subscriptions and every endpoint call here.
     */
    @InjectBean
    private NyyHttpClient httpClient;

    /**
     * Game sizes; the player count, not the enum name, is what goes into MatchRequest and
     * StartNewRoomRequest.
     */
    public enum GameType {
        NINE_PLAYER_GAME(9),
        TWELVE_PLAYER_GAME(12);

        private int playerCount;

        GameType(int count) {
            this.playerCount = count;
        }

        public int getPlayerCount() {
            return playerCount;
        }

        /**
         * Only 9 maps to the nine-player game. Any other count, including 12 but also 0, 10 or a
         * negative value, yields TWELVE_PLAYER_GAME.
         */
        public static GameType fromPlayerCount(int count) {
            if (count == 9) {
                return NINE_PLAYER_GAME;
            } else {
                return TWELVE_PLAYER_GAME;
            }
        }

    }

    /**
     * Push channel kinds; the constant's name is used verbatim as the topic prefix in buildTopics.
     */
    private enum LivePushType {
        g_play_data,
    }

    @AfterInject
    public void init() {
    }

    /**
     * Reads the uid from the LoginInfo singleton on every call, so it reflects whoever is logged
     * in at that moment.
     */
    public long getUid() {
        return LoginInfo.getInstance().getUid();
    }

    /**
     * Calls unsubscribeBroadcast for the topics derived by buildTopics. With an empty groupId and
     * no matchGame the list is empty and nothing happens.
     */
    public void unsubscribeTopic(String groupId) {
        for (String topic : buildTopics(groupId)) {
            Logger.info(TAG, "unsubscribe topic: %s", topic);
            httpClient.unsubscribeBroadcast(topic);
        }
    }

    /**
     * Registers each topic with both subscribe and subscribeBroadcast. Topic choice follows
     * buildTopics, so a null or empty groupId subscribes to the stored match's game when one is
     * set.
     */
    public void subscribeTopic(String groupId) {
        for (String topic : buildTopics(groupId)) {
            Logger.info(TAG, "subscribe topic: %s", topic);
            httpClient.subscribe(topic);
            httpClient.subscribeBroadcast(topic);
        }
    }

    // Falls back to the current match's gid when none is given
    private List<String> buildTopics(String gid) {
        // TextUtils.isEmpty treats null and zero-length strings alike. For gid 42 the single topic
        // is g_play_data:42; Arrays.asList gives a fixed-size list, so callers must not add to it.
        if (!TextUtils.isEmpty(gid)) {
            return Arrays.asList(LivePushType.g_play_data.toString() + ":" + gid);
        }
        // Second choice, reached only when gid is null or empty: the gid of the stored match
        // message.
        if (matchGame != null) {
            return Arrays.asList(LivePushType.g_play_data.toString() + ":" + matchGame.getGid());
        }
        // A mutable empty list, so callers loop zero times when no game id is known.
        return new ArrayList<>();
    }


    /**
     * Builds the match request eagerly, so uid and player count are fixed now. The POST to
     * joinMatchPool happens only when the returned Observable is subscribed, and again on each
     * further subscription; the reply is parsed as PollInterval.
     */
    public Observable<PollInterval> joinMatchPool(GameType gameType) {
        MatchRequest request = new MatchRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gameType = gameType.getPlayerCount();

        Logger.info(TAG, "joinMatchPool, request: %s", request.toString());
        return Observable.create(JoinMatchPoolOnSubscribe.create(this, request));
    }

    /**
     * Package-private so JoinMatchPoolOnSubscribe in the same package can reach it; the subscriber
     * is wrapped in a SubscriberCallback typed to PollInterval.
     */
    void sendJoinMatchPool(MatchRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/joinMatchPool", request, new SubscriberCallback(PollInterval.class, subscriber));
    }

    /**
     * The leave-pool request carries only the uid, with the result typed as Object.
     */
    public Observable<Object> leaveMatchPool() {
        LeaveRequest request = new LeaveRequest();
        request.uid = LoginInfo.getInstance().getUid();
        Logger.info(TAG, "leaveMatchPool, request: %s", request.toString());

        return Observable.create(LeaveMatchPoolOnSubscribe.create(this, request));
    }

    void sendLeaveMatchPool(LeaveRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/leaveMatchPool", request, new SubscriberCallback(Object.class, subscriber));
    }

    /**
     * Fire-and-forget exit from game gid via forceLeave. It returns before any reply arrives and
     * both callbacks are empty, so neither success nor an error reaches the caller.
     */
    public void leaveGame(String gid) {
        LeaveRequest request = new LeaveRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;
        Logger.info(TAG, "leaveGame, request: %s", request.toString());

        httpClient.requestWithCallback("/wolfGame/forceLeave", request, new ResultCallback(Object.class) {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Sends a FetchRoleSimpleRequest to the prepare endpoint once subscribed; the result is typed
     * Object.
     */
    public Observable<Object> prepareGame(String gid) {
        FetchRoleSimpleRequest request = new FetchRoleSimpleRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;
        Logger.info(TAG, "prepareGame, request: %s", request.toString());

        return Observable.create(PrepareGameOnSubscribe.create(this, request));
    }

    void sendPrepareGame(FetchRoleSimpleRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/prepare", request, new SubscriberCallback(Object.class, subscriber));
    }

    /**
     * Unlike the other actions, no request is built here. sendFetchMyRole reads the uid only when
     * a subscription runs, so a login change between creation and subscription changes the uid
     * sent.
     */
    public Observable<RoleInfo> fetchMyRole(String gid) {
        return Observable.create(WolfTextSubscribe.create(this, gid));
    }

    void sendFetchMyRole(String gid, Subscriber subscriber) {
        long uid = LoginInfo.getInstance().getUid();
        httpClient.requestWithCallback("/wolfGame/fetchMyRole",
                new FetchRoleRequest(uid, gid), new SubscriberCallback(RoleInfo.class, subscriber));
    }

    /**
     * Kill by the current user on killedUid in game gid. The Observable is typed Void, so
     * subscribers act on completion or error.
     */
    public Observable<Void> kill(String gid, long killedUid) {
        KillRequest request = new KillRequest();
        request.killedUid = killedUid;
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(KillOnSubscribe.create(this, request));
    }

    void sendKill(KillRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/kill", request, new SubscriberCallback(Void.class, subscriber));
    }

    /**
     * Asks about another player's role: otherUid in game gid, with the reply parsed as RoleInfo.
     */
    public Observable<RoleInfo> verifyRole(String gid, long otherUid) {
        VerifyOtherRoleRequest request = new VerifyOtherRoleRequest();
        request.otherUid = otherUid;
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(VerifyRoleOnSubscribe.create(this, request));
    }

    void sendVerifyRole(VerifyOtherRoleRequest request, Subscriber subscriber) {
        httpClient
                .requestWithCallback("/wolfGame/verifyRole", request, new SubscriberCallback(RoleInfo.class, subscriber));
    }

    /**
     * Guarding fills a VerifyRoleRequest with guardedUid and posts it to the guard endpoint; the
     * result is typed Void.
     */
    public Observable<Void> guard(String gid, long guardedUid) {
        VerifyRoleRequest request = new VerifyRoleRequest();
        request.guardedUid = guardedUid;
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;
        return Observable.create(GuardOnSubscribe.create(this, request));
    }

    void sendGuard(VerifyRoleRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/guard", request,
                new SubscriberCallback(Void.class, subscriber));
    }

    /**
     * Rescue of rescuedUid. As with poison and hunt below, uid is the logged-in user and the
     * target goes in its own field.
     */
    public Observable<Void> rescue(String gid, long rescuedUid) {
        RescueRequest request = new RescueRequest();
        request.rescuedUid = rescuedUid;
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(RescueOnSubscribe.create(this, request));
    }

    void sendRescue(RescueRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/rescue", request, new SubscriberCallback(Void.class, subscriber));
    }

    public Observable<Void> poison(String gid, long poisonedUid) {
        PoisonRequest request = new PoisonRequest();
        request.poisonedUid = poisonedUid;
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(PoisonOnSubscribe.create(this, request));
    }

    void sendPoison(PoisonRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/poison", request, new SubscriberCallback(Void.class, subscriber));
    }

    /**
     * Hunt takes a target uid, while anger, sigh and expose below take only the game id.
     */
    public Observable<Void> hunt(String gid, long huntedUid) {
        HuntRequest request = new HuntRequest();
        request.huntedUid = huntedUid;
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(HuntOnSubscribe.create(this, request));
    }

    void sendHunt(HuntRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/hunt", request, new SubscriberCallback(Void.class, subscriber));
    }

    public Observable<Void> voteToKill(String gid, long votedUid) {
        VoteToKillRequest request = new VoteToKillRequest();
        request.votedUid = votedUid;
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(VoteToKillOnSubscribe.create(this, request));
    }

    /**
     * Logs a fixed marker before each vote post, so the log shows one entry per subscription.
     */
    void sendVoteToKill(VoteToKillRequest request, Subscriber subscriber) {
        Logger.info(TAG, "##### 调投票接口杀人");
        httpClient.requestWithCallback("/wolfGame/voteToKill", request, new SubscriberCallback(Void.class, subscriber));
    }

    /**
     * Anger, sigh, expose, participate, endSpeak and qiuDui share one shape: uid plus gid, with a
     * Void result.
     */
    public Observable<Void> anger(String gid) {
        AngerRequest request = new AngerRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(AngerOnSubscribe.create(this, request));
    }

    void sendAnger(AngerRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/anger", request, new SubscriberCallback(Void.class, subscriber));
    }

    public Observable<Void> sigh(String gid) {
        SighRequest request = new SighRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(SighOnSubscribe.create(this, request));
    }

    void sendSigh(SighRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/sigh", request, new SubscriberCallback(Void.class, subscriber));
    }

    public Observable<Void> expose(String gid) {
        ExposeRequest request = new ExposeRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(ExposeOnSubscribe.create(this, request));
    }

    void sendExpose(ExposeRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/expose", request, new SubscriberCallback(Void.class, subscriber));
    }

    /**
     * Sends a VoteSheriffRequest with no target to the participate endpoint, whereas voteSheriff
     * below adds votedUid.
     */
    public Observable<Void> participate(String gid) {
        VoteSheriffRequest request = new VoteSheriffRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(ParticipateOnSubscribe.create(this, request));
    }

    void sendParticipate(VoteSheriffRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/participate", request, new SubscriberCallback(Void.class, subscriber));
    }

    public Observable<Void> voteSheriff(String gid, long votedUid) {
        VoteSheriffTargetRequest request = new VoteSheriffTargetRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;
        request.votedUid = votedUid;

        return Observable.create(VoteSheriffOnSubscribe.create(this, request));
    }

    void sendVoteSheriff(VoteSheriffTargetRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/voteSheriff", request, new SubscriberCallback(Void.class, subscriber));
    }

    /**
     * The direction flag is copied into the request as given.
     */
    public Observable<Void> chooseSpeaker(String gid, boolean clockwise) {
        SheriffDirectionRequest request = new SheriffDirectionRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;
        request.clockwise = clockwise;

        return Observable.create(ChooseSpeakerOnSubscribe.create(this, request));
    }

    void sendChooseSpeaker(SheriffDirectionRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/chooseSpeaker", request,
                new SubscriberCallback(Void.class, subscriber));
    }

    /**
     * Sends shiftedUid as the badge target. This method does not check it against the caller's own
     * uid.
     */
    public Observable<Void> shiftBadge(String gid, long shiftedUid) {
        ShiftBadgeRequest request = new ShiftBadgeRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;
        request.shiftedUid = shiftedUid;

        return Observable.create(ShiftBadgeOnSubscribe.create(this, request));
    }

    void sendShiftBadge(ShiftBadgeRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/shiftBadge", request, new SubscriberCallback(Void.class, subscriber));
    }

    public Observable<Void> endSpeak(String gid) {
        EndSpeakRequest request = new EndSpeakRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(EndSpeakOnSubscribe.create(this, request));
    }

    void sendEndSpeak(EndSpeakRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/endSpeak", request, new SubscriberCallback(Void.class, subscriber));
    }

    /**
     * qiuDui carries only uid and gid, while duiTa below adds otherUid.
     */
    public Observable<Void> qiuDui(String gid) {
        QiuDuiRequest request = new QiuDuiRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;

        return Observable.create(QiuDuiOnSubscribe.create(this, request));
    }

    void sendQiuDui(QiuDuiRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/qiuDui", request, new SubscriberCallback(Void.class, subscriber));
    }

    public Observable<Void> duiTa(String gid, long otherUid) {
        DuiTaRequest request = new DuiTaRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;
        request.otherUid = otherUid;

        return Observable.create(DuiTaOnSubscribe.create(this, request));
    }

    void sendDuiTa(DuiTaRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/duiTa", request, new SubscriberCallback(Void.class, subscriber));
    }

    /**
     * Paged fetch: page and pageSize are copied without range checks, so a zero or negative value
     * is sent as is. The reply is parsed as GameProcess.
     */
    public Observable<GameProcess> listGameProcess(String gid, int page, int pageSize) {
        ListGameProcessRequest request = new ListGameProcessRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gid = gid;
        request.page = page;
        request.pageSize = pageSize;

        return Observable.create(ListGameProcessOnSubscribe.create(this, request));
    }

    void sendListGameProcess(ListGameProcessRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/listGameProcess", request,
                new SubscriberCallback(GameProcess.class, subscriber));
    }


    /**
     * Creates a room for the given size; gameType is sent as 9 or 12 and the reply is parsed into
     * GroupInfo.
     */
    public Observable<GroupInfo> startNewRoom(GameType gameType) {
        StartNewRoomRequest request = new StartNewRoomRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.gameType = gameType.getPlayerCount();

        return Observable.create(StartNewRoomOnSubscribe.create(this, request));
    }

    void sendStartNewRoom(StartNewRoomRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/startNewRoom", request,
                new SubscriberCallback(GroupInfo.class, subscriber));
    }


    /**
     * Joins room serialNumber, which is sent in the sid field; the reply is parsed into
     * AddUserResult.
     */
    public Observable<AddUserResult> addUserToRoom(int serialNumber) {
        AddUserRoomRequest request = new AddUserRoomRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.sid = serialNumber;

        return Observable.create(AddUserToRoomOnSubscribe.create(this, request));
    }

    void sendAddUserToRoom(AddUserRoomRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/addUser2Room", request,
                new SubscriberCallback(AddUserResult.class, subscriber));
    }

    /**
     * Fire-and-forget removal from room serialNumber, in the same way as leaveGame: empty
     * callbacks and nothing returned to the caller.
     */
    public void leaveRoom(int serialNumber) {
        LeaveRequest request = new LeaveRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.sid = serialNumber;
        Logger.info(TAG, "leaveRoom, request: %s", request.toString());

        httpClient.requestWithCallback("/wolfGame/removeUserFromRoom", request, new ResultCallback(Object.class) {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * The uid parameter is the invitee and goes into otherUid; request.uid is always the logged-in
     * inviter.
     */
    public Observable<Object> inviteToRoom(int serialNumber, long uid) {
        InviteRequest request = new InviteRequest();
        request.uid = LoginInfo.getInstance().getUid();
        request.sid = serialNumber;
        request.otherUid = uid;
        Logger.info(TAG, "inviteToRoom, request: %s", request.toString());

        return Observable.create(InviteToRoomOnSubscribe.create(this, request));
    }

    void sendInviteToRoom(InviteRequest request, Subscriber subscriber) {
        httpClient.requestWithCallback("/wolfGame/invite2Room", request, new SubscriberCallback(Object.class, subscriber));
    }

    /**
     * Stores the match that buildTopics uses for its fallback gid. Passing null clears it, after
     * which a subscribe without a groupId builds no topics.
     */
    public void setMatchGame(MatchGameMessage matchGame) {
        this.matchGame = matchGame;
    }

    /**
     * Returns the stored match, or null before setMatchGame has been called.
     */
    public MatchGameMessage getMatchGame() {
        return matchGame;
    }

}
