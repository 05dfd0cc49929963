/*
 * Receives raw push JSON from the protocol registry and keeps only game pushes that belong to the
 * current game and arrive in rising partial order. It hands those to the main thread, where they
 * are dispatched to whichever UI callbacks are registered. Filtering runs on the delivering thread
 * and shares the instance lock with setGid, because both read and write the current game id and
 * the last accepted order. Match and room pushes are parsed into typed messages for the match,
 * room or message callbacks. For g_play_data, a numeric type read from the raw text by a regex
 * decides which game-phase callbacks fire. g_match, g_match_success and g_room_success pushes
 * switch the current game id themselves, so the new game's pushes pass without the screen calling
 * setGid first.
 */
package com.yy.werewolf.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.androidlib.util.logging.Logger;
import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.werewolf.entity.push.BasePushMessage;
import com.yy.werewolf.entity.push.InviteFriendMessage;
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
import com.yy.werewolf.entity.push.game.WolfSkillMessage;
import com.yy.werewolf.entity.push.game.SheriffSpeechMessage;
import com.yy.werewolf.entity.push.game.VoteSameResultMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.model.http.push.ProtocolRegistry;
import com.yy.werewolf.model.http.push.PushListener;
import com.yy.werewolf.util.json.GsonHelper2;
import com.yy.werewolf.util.rx.Optional;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * There is one instance per process, reached through getInstance. It implements PushListener so
 * the registry can call onPushMessage on it.
 */
public class PushHandler implements PushListener {
    private static final Object TAG = "WolfGamePushHandler";
    private static PushHandler instance;
    /**
     * The handler is bound to the main looper, so every dispatch step and every callback runs on
     * the main thread, whatever thread delivered the push.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each callback slot holds at most one listener: a later set replaces the earlier one, and
     * clear sets it to null. The slots are read when the posted task runs, so the listener
     * registered at that moment gets the message, not the one registered when the push arrived.
     */
    private WolfCallbacks.GameSupportCallback supportCallback;
    private WolfCallbacks.GameMediaCallback mediaCallback;
    private WolfCallbacks.GameMessageCallback messageCallback;
    private WolfCallbacks.MatchCallback matchCallback;
    private WolfCallbacks.RoomCallback roomCallback;
    private WolfCallbacks.NotificationClickCallback notificationClickCallback;
    /**
     * The current game id. It is set inside the filter, from a g_match, g_match_success or
     * g_room_success body, and by the game screen when it enters a game (setGid).
     */
    private String gid;
    /**
     * Highest partial order accepted so far in the current game. It starts at 0 with each game, so
     * the first accepted push must carry an order above 0.
     */
    private long partialOrder;
    /**
     * This is the whitelist the filter checks first. A push with any other data type is dropped
     * before the game id and order checks, so it never advances partialOrder. These are also the
     * only types dispatchGameMessage acts on.
     */
    private static final List<String> gameDataTypes = Arrays.asList(MessageTypes.g_play_data,
            MessageTypes.g_match,
            MessageTypes.g_prepared,
            MessageTypes.g_match_success,
            MessageTypes.g_match_fail,
            MessageTypes.g_room_success,
            MessageTypes.g_room_fail,
            MessageTypes.g_room_invite);

    // Picks the numeric value of the "type" field out of the raw JSON
    private Pattern typePattern = Pattern.compile("(?<=\"type\":\"?)" + "\\d+");


    /**
     * Registration happens here, so no pushes reach this handler until getInstance has been called
     * once.
     */
    private PushHandler() {
        ProtocolRegistry.getInstance().register(this);
    }

    /**
     * The first call creates the instance, which registers it with the registry. Every later call
     * returns that same object.
     */
    public static PushHandler getInstance() {
        if (instance == null) instance = new PushHandler();
        return instance;
    }

    public void setSupportCallback(WolfCallbacks.GameSupportCallback supportCallback) {
        this.supportCallback = supportCallback;
    }

    public void clearSupportCallback() {
        this.supportCallback = null;
    }

    public void setMediaCallback(WolfCallbacks.GameMediaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }

    public void clearMediaCallback() {
        this.mediaCallback = null;
    }

    public void setMessageCallback(WolfCallbacks.GameMessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    public void clearMessageCallback() {
        this.messageCallback = null;
    }

    public void setMatchCallback(WolfCallbacks.MatchCallback matchCallback) {
        this.matchCallback = matchCallback;
    }

    public void clearMatchCallback() {
        this.matchCallback = null;
    }

    public void setRoomCallback(WolfCallbacks.RoomCallback roomCallback) {
        this.roomCallback = roomCallback;
    }

    public void clearRoomCallback() {
        this.roomCallback = null;
    }

    public void setNotificationClickCallback(WolfCallbacks.NotificationClickCallback notificationClickCallback) {
        this.notificationClickCallback = notificationClickCallback;
    }

    /**
     * A new game id resets the order baseline so that the new game's first push, with a small
     * order, is not rejected. For example, with gid "A" and partialOrder 7, setGid("B") sets
     * partialOrder to 0 and an order-1 push then passes. Calling setGid("A") again while on "A"
     * leaves 7 in place. TextUtils.equals counts two nulls as equal.
     */
    public synchronized void setGid(String gid) {
        if (!TextUtils.equals(this.gid, gid)) {
            partialOrder = 0;
        }
        this.gid = gid;
    }

    private String getGid() {
        return this.gid;
    }

    /**
     * The filter runs synchronously here, so gid and order updates follow the order in which
     * pushes arrive. Only the dispatch is deferred to the main thread, and only for pushes the
     * filter accepted.
     */
    @Override
    public void onPushMessage(String dataType, String data) {
        Logger.info(TAG, "onPushMessage: %s ", data);
        if (shouldParsePush(data))
            handler.post(() -> handleMessage(dataType, data));
    }

    /**
     * This is the main-thread entry point posted by onPushMessage.
     */
    void handleMessage(String dataType, String data) {
        dispatchGameMessage(dataType, data);
    }

    // Accepts only game pushes for the current game whose partial order is newer than the last one seen
    private synchronized boolean shouldParsePush(String data) {
        Logger.info(TAG, "filterPush: %s ", data);
        // The body is parsed once as the base type to read its data type, game id and partial
        // order. The typed parse happens later, during dispatch.
        BasePushMessage pm = GsonHelper2.fromJson(data, BasePushMessage.class);

        String dataType = pm.getDataType();

        if (!isGameDataType(dataType)) {
            Logger.info(TAG, "filterPush shouldParsePush false");
            return false;
        }

        // An invite comes from another game than the current one, in that game's order.
        if (TextUtils.equals(MessageTypes.g_room_invite, dataType)) {
            // Invites return before the game id and order checks, so they neither need the current
            // game's order nor change partialOrder.
            return true;
        }

        // The game id is switched before the gid comparison below, so a push that announces a new
        // game passes that check. For example, if the current gid is "A" with order 5 and a
        // g_match_success for "B" with order 1 arrives, setGid("B") resets the order to 0, the
        // gids match, and 1 > 0 is accepted.
        if (TextUtils.equals(MessageTypes.g_match, dataType)) {
            Logger.info(TAG, "filterPush g_match true");
            setGid(GsonHelper2.fromJson(data, MatchGameMessage.class).getGid());
        }

        if (TextUtils.equals(MessageTypes.g_match_success, dataType)) {
            Logger.info(TAG, "filterPush g_match_success true");
            setGid(GsonHelper2.fromJson(data, MatchSuccessMessage.class).getGid());
        }

        if (TextUtils.equals(MessageTypes.g_room_success, dataType)) {
            Logger.info(TAG, "filterPush g_room_success true");
            setGid(GsonHelper2.fromJson(data, RoomSuccessMessage.class).getGid());
        }

        // Any push for another game is dropped, including a play push for the previous game that
        // arrives after a match push switched the id.
        if (!TextUtils.equals(pm.getGid(), getGid())) {
            Logger.info(TAG, "filterPush diff gid false");
            return false;
        }

        // The check is strictly greater, so duplicates and older pushes are rejected and the
        // baseline only moves up. For example, with partialOrder 5, orders 5 and 4 are dropped and
        // 8 is accepted and becomes the baseline. A 6 arriving after that is dropped even though
        // it was never seen.
        if (pm.getPartialOrder() <= partialOrder) {
            Logger.info(TAG, "filterPush partialOrder false cur : " + pm.getPartialOrder() + " old : " + partialOrder);
            return false;
        } else {
            partialOrder = pm.getPartialOrder();
        }
        Logger.info(TAG, "filterPush return true");
        return true;
    }

    /**
     * A null type counts as not a game type and is not passed to contains.
     */
    private boolean isGameDataType(String dataType) {
        return dataType != null && gameDataTypes.contains(dataType);
    }

    /**
     * Match and room pushes are parsed into their own message types. Only g_play_data goes through
     * the numeric type dispatch.
     */
    private void dispatchGameMessage(String dataType, String data) {
        // Dispatch is keyed on the dataType argument from the listener, while the filter read the
        // data type from inside the body.
        if (MessageTypes.g_match.equals(dataType)) {
            MatchGameMessage gameMessage = GsonHelper2.fromJson(data, MatchGameMessage.class);
            Logger.info(TAG, "***********match游戏 msg: %s **********", gameMessage);

            // The typed body is passed to the match callback's onMathGame.
            Optional.of(matchCallback).ifPresent(callback -> callback.onMathGame(gameMessage));

        } else if (MessageTypes.g_match_success.equals(dataType)) {
            MatchSuccessMessage gameMessage = GsonHelper2.fromJson(data,
                    MatchSuccessMessage.class);
            Logger.info(TAG, "***********match游戏 success msg: %s **********", gameMessage);

            Optional.of(matchCallback).ifPresent(callback -> callback.onMatchSuccess(gameMessage));

        } else if (MessageTypes.g_match_fail.equals(dataType)) {
            // g_match_fail parses no body. The shared MatchFailedDispatch object is passed to
            // ifPresent as the action on the match callback.
            Optional.of(matchCallback).ifPresent(MatchFailedDispatch.instance());

        } else if (MessageTypes.g_room_success.equals(dataType)) {
            RoomSuccessMessage gameMessage = GsonHelper2.fromJson(data,
                    RoomSuccessMessage.class);
            Logger.info(TAG, "***********加入房间 success msg: %s **********", gameMessage);

            // A successful room join goes to the room callback, not the match callback.
            Optional.of(roomCallback).ifPresent(callback -> callback.onJoinRoomSuccess(gameMessage));

        } else if (MessageTypes.g_room_fail.equals(dataType)) {
            // Like match failure, room failure parses no body and passes the RoomFailedDispatch
            // object to ifPresent.
            Optional.of(roomCallback).ifPresent(RoomFailedDispatch.instance());

        } else if (MessageTypes.g_room_invite.equals(dataType)) {
            InviteFriendMessage gameMessage = GsonHelper2.fromJson(data,
                    InviteFriendMessage.class);
            Logger.info(TAG, "***********收到好友邀请 msg: %s **********", gameMessage);

            // Invites skip the slot fields. They go to the BroadcastCallback observer that
            // NotificationCenter returns.
            NotificationCenter.INSTANCE.getObserver(WolfCallbacks.BroadcastCallback.class).onReceiveInviteRoom(gameMessage);

        } else if (MessageTypes.g_play_data.equals(dataType)) {
            // Play data is not parsed here, because its handling depends on the numeric type
            // inside the body.
            dispatchPlayData(data);

        } else if (MessageTypes.g_prepared.equals(dataType)) {
            PreparingMessage gameMessage = GsonHelper2.fromJson(data, PreparingMessage.class);
            Logger.info(TAG, "***********prepared游戏 msg: %s **********", gameMessage);

            // g_prepared goes to the message callback's preparing method.
            Optional.of(messageCallback).ifPresent(callback -> callback.preparing(gameMessage));
        }
    }

    /**
     * Returns true when it handled the type, so the caller stops there. 94 calls onPlayerAnger and
     * 95 calls onPlayerSigh. Any other type returns false without parsing the body.
     */
    private boolean dispatchEmotion(int type, String data) {
        if (type == 94) {
            EmoticonMessage m = GsonHelper2.fromJson(data,
                    EmoticonMessage.class);
            Logger.info(TAG, "***********白天，表达愤怒 msg: %s **********", m);

            Optional.of(messageCallback).ifPresent(callback -> callback.onPlayerAnger(m));

            return true;

        } else if (type == 95) {
            EmoticonMessage m = GsonHelper2.fromJson(data,
                    EmoticonMessage.class);
            Logger.info(TAG, "***********白天，表达叹气 msg: %s **********", m);

            Optional.of(messageCallback).ifPresent(callback -> callback.onPlayerSigh(m));

            return true;
        }

        return false;
    }

    /**
     * Types 89 and 90 are consumed, meaning it returns true, even when onDaySpeak is not called.
     * It fires only when the body is in client daytime and names a non-zero next speaker. The
     * check is made here because the caller returns early for these types and never reaches its
     * own onDaySpeak check at the end.
     */
    private boolean dispatchDaySpeak(int messageType, String data) {
        if (messageType == 89
                || messageType == 90) {
            DayOpMessage dayOpMessage = GsonHelper2.fromJson(data,
                    DayOpMessage.class);
            Logger.info(TAG, "***********怼Ta or 求怼 msg: %s **********", dayOpMessage);

            if (dayOpMessage.isClientDayTime()
                    && dayOpMessage.getNextSpeakUid() != 0) {
                Logger.info(TAG, "***********onDaySpeak msg: %s **********", dayOpMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.onDaySpeak(dayOpMessage));
            }

            return true;
        }

        return false;
    }

    /**
     * The stages run in a fixed order. First emotion types return at once. Then the media callback
     * runs, then types 89 and 90 return. The support and so-far-dead callbacks follow, then the
     * type switch, and last the shared onDaySpeak check.
     */
    private void dispatchPlayData(String data) {
        int type = parseMessageType(data);

        // This runs before the base parse, so emotion pushes reach none of the media, support,
        // so-far-dead or trailing onDaySpeak callbacks.
        if (dispatchEmotion(type, data)) return;

        // One base parse serves the media, support and so-far-dead callbacks, the log lines for
        // types 13 and 96, and the trailing daytime check.
        BaseWolfMessage message = GsonHelper2.fromJson(data, BaseWolfMessage.class);

        // Every non-emotion play push reaches the media callback, including 89, 90 and types with
        // no case below.
        Optional.of(mediaCallback).ifPresent(callback -> callback.onMediaCallback(message));

        if (dispatchDaySpeak(type, data)) return;

        // These two callbacks run for every type past both early returns, before that type's own
        // callback, each with the base message.
        Optional.of(supportCallback).ifPresent(callback -> callback.onUpdateSupport(message));
        Optional.of(messageCallback).ifPresent(callback -> callback.onUpdateSoFarDead(message));

        // A type with no case, including -1 when no type was found, skips the switch but has
        // already gone through the callbacks above and still reaches the trailing check.
        switch (type) {
            case 1: {
                BeginGameMessage beginGameMessage = GsonHelper2.fromJson(data,
                        BeginGameMessage.class);
                Logger.info(TAG, "***********开始游戏 msg: %s **********", beginGameMessage);

                Optional.of(matchCallback).ifPresent(callback -> callback.beginGame(beginGameMessage));

                break;
            }

            case 2: {
                WolfSkillMessage nightWolfMessage = GsonHelper2.fromJson(data,
                        WolfSkillMessage.class);
                Logger.info(TAG, "***********狼人请杀人 msg: %s **********", nightWolfMessage);

                // The three calls run in this order and receive the same parsed object.
                Optional.of(messageCallback).ifPresent(callback -> callback.enterNight(nightWolfMessage));
                Optional.of(messageCallback).ifPresent(callback -> callback.onUpdateWolfVotes(nightWolfMessage));
                Optional.of(messageCallback).ifPresent(callback -> callback.useWolfSkill(nightWolfMessage));

                break;
            }

            case 3: {
                NightOpMessage nightOpMessage = GsonHelper2.fromJson(data,
                        NightOpMessage.class);
                Logger.info(TAG, "***********预言家验人 msg: %s **********", nightOpMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.enterNight(nightOpMessage));
                Optional.of(messageCallback).ifPresent(callback -> callback.useSeerSkill(nightOpMessage));

                break;
            }

            case 4: {
                NightWitchMessage nightWitchMessage = GsonHelper2.fromJson(data,
                        NightWitchMessage.class);
                Logger.info(TAG, "***********女巫救人 msg: %s **********", nightWitchMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.useWitchSkill(nightWitchMessage));

                break;
            }

            // Types 6 and 7 are handled the same way: enterDay first, then useHuntSkill.
            case 6:
            case 7: {
                DayOpMessage dayOpMessage = GsonHelper2.fromJson(data,
                        DayOpMessage.class);
                Logger.info(TAG, "***********进入天亮 msg: %s **********", dayOpMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.enterDay(dayOpMessage));
                Optional.of(messageCallback).ifPresent(callback -> callback.useHuntSkill(dayOpMessage));

                break;
            }

            case 8:      // 猎人带走玩家的回合
            // Types 8 and 9 both call huntKillPeople.
            case 9: {
                DayDeadMessage dayDeadMessage = GsonHelper2.fromJson(data,
                        DayDeadMessage.class);
                Logger.info(TAG, "***********猎人带走玩家的回合 msg: %s **********", dayDeadMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.huntKillPeople(dayDeadMessage));

                break;
            }

            case 10:
            case 11:
            // Types 10, 11 and 12 call only enterDay, with the dead-player body.
            case 12: {
                DayDeadMessage dayDeadMessage = GsonHelper2.fromJson(data, DayDeadMessage.class);
                Logger.info(TAG, "***********进入天亮（不含猎人），的回合 msg: %s **********", dayDeadMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.enterDay(dayDeadMessage));

                break;
            }

            // Type 13 only logs. If its body names a next speaker in daytime, the trailing check
            // still calls onDaySpeak.
            case 13:
                Logger.info(TAG, "***********天亮时的下一位发言 msg: %s **********", message);
                break;

            case 14: {
                DayOpMessage dayOpMessage = GsonHelper2.fromJson(data, DayOpMessage.class);
                Logger.info(TAG, "*********** 白天投票 msg: %s **********", dayOpMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.onVotePeople(dayOpMessage));

                break;
            }

            case 15: {
                DayOpMessage dayOpMessage = GsonHelper2.fromJson(data, DayOpMessage.class);
                Logger.info(TAG, "*********** 白天投票投死（投死了猎人） msg: %s **********", dayOpMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.voteDone(dayOpMessage));
                // Type 15 calls voteDone before useHuntSkill with the same body. Type 16 below
                // calls voteDone alone.
                Optional.of(messageCallback).ifPresent(callback -> callback.useHuntSkill(dayOpMessage));

                break;
            }

            case 16: {
                DayDeadMessage dayDeadMessage = GsonHelper2.fromJson(data, DayDeadMessage.class);
                Logger.info(TAG, "*********** 白天投票投死（非猎人） msg: %s **********", dayDeadMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.voteDone(dayDeadMessage));

                break;
            }

            case 17: {
                NightOpMessage nightOpMessage = GsonHelper2.fromJson(data, NightOpMessage.class);
                Logger.info(TAG, "***********守卫守人 msg: %s **********", nightOpMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.enterNight(nightOpMessage));
                Optional.of(messageCallback).ifPresent(callback -> callback.useGuardSkill(nightOpMessage));

                break;
            }

            case 18: {    //白天猎人成功带走玩家
                DayDeadMessage dayDeadMessage = GsonHelper2.fromJson(data, DayDeadMessage.class);
                Logger.info(TAG, "***********白天猎人成功带走玩家 msg: %s **********", dayDeadMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.huntKillPeople(dayDeadMessage));

                break;
            }

            // Type 19 parses and logs but calls no callback in the switch. Only the trailing check
            // can act on it.
            case 19: {
                DayOpMessage dayOpMessage = GsonHelper2.fromJson(data, DayOpMessage.class);
                Logger.info(TAG, "***********白天投票平票情况发生时，继续发言 msg: %s **********", dayOpMessage);

                break;
            }

            case 20: {
                BaseWolfMessage bodyMessage = GsonHelper2.fromJson(data, BaseWolfMessage.class);
                Logger.info(TAG, "***********询问是否参与竞选警长 msg: %s **********", bodyMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.askVoteSheriff(bodyMessage));

                break;
            }

            case 21:
            case 22: {
                SheriffSpeechMessage electionMessage = GsonHelper2.fromJson(data,
                        SheriffSpeechMessage.class);
                Logger.info(TAG, "***********竞选警长发言 msg: %s **********", electionMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.onSheriffSpeech(electionMessage));

                break;
            }

            case 23: {
                BaseWolfMessage bodyMessage = GsonHelper2.fromJson(data, BaseWolfMessage.class);
                Logger.info(TAG, "***********等待警长选择发言顺序 msg: %s **********", bodyMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.sheriffChooseSpeak(bodyMessage));

                break;
            }

            // Type 24 parses no typed body. The SheriffTransferDispatch object is passed to
            // ifPresent as the action on the message callback.
            case 24:
                Logger.info(TAG, "***********等待警长移交警徽 **********");

                Optional.of(messageCallback).ifPresent(SheriffTransferDispatch.instance());

                break;

            case 25: {
                SheriffSpeechMessage electionMessage = GsonHelper2.fromJson(data,
                        SheriffSpeechMessage.class);
                Logger.info(TAG, "***********开始警长竞选投票 msg: %s **********", electionMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.voteSheriff(electionMessage));

                break;
            }

            case 26: {
                SheriffSpeechMessage electionMessage = GsonHelper2.fromJson(data,
                        SheriffSpeechMessage.class);
                Logger.info(TAG, "***********警长选举投票第一次出现平票消息提示 msg: %s **********", electionMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.voteSheriffResultSame(electionMessage));

                break;
            }

            case 27: {
                SheriffSpeechMessage electionMessage = GsonHelper2.fromJson(data,
                        SheriffSpeechMessage.class);
                Logger.info(TAG, "***********警长选举投票结果显示 msg: %s **********", electionMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.voteSheriffResult(electionMessage));

                break;
            }

            case 28: {
                VoteSameResultMessage voteDrawMessage = GsonHelper2.fromJson(data,
                        VoteSameResultMessage.class);
                Logger.info(TAG, "***********投票平票结果显示 msg: %s **********", voteDrawMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.voteKillSameResult(voteDrawMessage));

                break;
            }

            case 91: {
                LeaveGameMessage lgm = GsonHelper2.fromJson(data,
                        LeaveGameMessage.class);
                Logger.info(TAG, "***********【非状态类消息】某一个玩家离开游戏（玩家主动离开/玩家长时间断线） lgm: %s **********", lgm);

                Optional.of(messageCallback).ifPresent(callback -> callback.someOneLeaveGame(lgm));

                break;
            }

            case 92: {
                BaseWolfMessage bodyMessage = GsonHelper2.fromJson(data, BaseWolfMessage.class);
                Logger.info(TAG, "***********有玩家没准备好，匹配失败 msg: %s **********", bodyMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.matchFailed(bodyMessage));

                break;
            }

            case 93: {
                DayDeadMessage dayDeadMessage = GsonHelper2.fromJson(data, DayDeadMessage.class);
                Logger.info(TAG, "***********白天发言阶段，狼人自爆 msg: %s **********", dayDeadMessage);

                Optional.of(messageCallback).ifPresent(callback -> callback.onPlayerExpose(dayDeadMessage));

                break;
            }

            // Type 96 only logs the base message.
            case 96:
                Logger.info(TAG, "***********等待其他玩家 msg: %s **********", message);
                break;

            // The case order does not matter to a switch: 98 calls gameOverGoodWin and 97 below
            // calls gameOverWolfWin.
            case 98: {
                GameOverMessage gm = GsonHelper2.fromJson(data,
                        GameOverMessage.class);
                Logger.info(TAG, "***********游戏结束（好人胜利） msg: %s **********", gm);

                Optional.of(messageCallback).ifPresent(callback -> callback.gameOverGoodWin(gm));

                break;
            }

            case 97: {
                GameOverMessage gm = GsonHelper2.fromJson(data, GameOverMessage.class);
                Logger.info(TAG, "***********游戏结束（狼人胜利） msg: %s **********", gm);

                Optional.of(messageCallback).ifPresent(callback -> callback.gameOverWolfWin(gm));

                break;
            }
        }

        // This check applies to every play push that got past the early returns, whatever its
        // case. So a type-14 push in daytime with a next speaker gets onVotePeople and then
        // onDaySpeak. The test uses the base message, and the callback gets a fresh DayOpMessage
        // parse of the same text.
        if (message.isClientDayTime()
                && message.getNextSpeakUid() != 0) {
            DayOpMessage dayOpMessage = GsonHelper2.fromJson(data,
                    DayOpMessage.class);
            Logger.info(TAG, "***********onDaySpeak msg: %s **********", message);

            Optional.of(messageCallback).ifPresent(callback -> callback.onDaySpeak(dayOpMessage));
        }
    }

    /**
     * Reads the type straight from the raw text without a full parse. The lookbehind accepts
     * "type": followed by an optional quote, so both "type":14 and "type":"14" give 14. It allows
     * no space after the colon and returns the first match in the text, wherever that key appears.
     */
    private int parseMessageType(String data) {
        Matcher matcher = typePattern.matcher(data);
        if (matcher.find()) {
            // A run of digits beyond the int range makes Integer.valueOf throw
            // NumberFormatException.
            return Integer.valueOf(matcher.group());
        } else {
            // -1 matches no case, so the push gets only the type-independent callbacks.
            return -1;
        }
    }

    /**
     * These are the data-type strings compared against the body in the filter and against the
     * listener argument in dispatch.
     */
    private interface MessageTypes {
        String g_match = "g_match";
        String g_match_fail = "g_match_fail";
        String g_room_fail = "g_room_fail";
        String g_match_success = "g_match_success";
        String g_room_success = "g_room_success";
        String g_prepared = "g_prepared";
        String g_play_data = "g_play_data";
        String g_room_invite = "g_room_invite";
    }
}
