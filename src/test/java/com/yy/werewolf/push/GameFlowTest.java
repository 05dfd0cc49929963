/*
 * Exercises the game server's push flow without any activity: each test sends game requests the
 * way the app does and waits for the pushes they cause to reach the game callbacks. connect
 * subscribes a PushClient to /werewolf/pushById, then installs one dynamic proxy as match, room
 * and message callback on the game PushHandler and as a NotificationCenter observer, so every
 * callback call lands in the calls queue. request signs, posts and decodes a request
 * synchronously, and await drains the queue until the wanted call arrives. GameEndpoints settings,
 * reset in connect, set the server's timing, and fixedRoles deals chosen roles to chosen users.
 */
package com.yy.werewolf.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.yy.androidlib.util.notification.NotificationCenter;
import com.yy.httpproxy.PushClient;
import com.yy.httpproxy.PushConfig;
import com.yy.werewolf.app.AppConstants;
import com.yy.werewolf.entity.poll.PollInterval;
import com.yy.werewolf.entity.push.InviteFriendMessage;
import com.yy.werewolf.entity.push.MatchSuccessMessage;
import com.yy.werewolf.entity.push.RoomSuccessMessage;
import com.yy.werewolf.entity.push.game.SheriffSpeechMessage;
import com.yy.werewolf.entity.push.game.VoteSameResultMessage;
import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.entity.push.wolf.BeginGameMessage;
import com.yy.werewolf.entity.push.wolf.DayDeadMessage;
import com.yy.werewolf.entity.push.wolf.DayOpMessage;
import com.yy.werewolf.entity.push.wolf.EmoticonMessage;
import com.yy.werewolf.entity.push.wolf.GameOverMessage;
import com.yy.werewolf.entity.push.wolf.NightWitchMessage;
import com.yy.werewolf.entity.user.UserInfo;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.model.data.GameData;
import com.yy.werewolf.model.http.callback.RawResponseCallback;
import com.yy.werewolf.model.http.exception.NyyException;
import com.yy.werewolf.model.http.push.ProtocolRegistry;
import com.yy.werewolf.model.http.request.LocalHttpRequester;
import com.yy.werewolf.model.http.request.RequestInfo;
import com.yy.werewolf.model.http.request.RequestParam;
import com.yy.werewolf.model.http.serialize.WolfHttpSerializer;
import com.yy.werewolf.model.request.GameRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import standin.app.AppServer;
import standin.app.GameEndpoints;

/**
 * A10-A17, A20: lobby and game pushes from the stand-in game server through the push channel and the game
 * PushHandler (as NyyHttpClient and PushCenter join them) to the registered WolfCallbacks; requests signed and
 * sent as NyyHttpClient sends them, with the request classes WolfModel builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameFlowTest {
    /**
     * Role codes as fixedRoles and the server use them; tests compare them with
     * BeginGameMessage.getRole and GameData.RoleInfo.role.
     */
    private static final int WOLF = 1, SEER = 2, WITCH = 3, HUNTER = 4, VILLAGER = 5, GUARD = 6;

    private final WolfHttpSerializer serializer = new WolfHttpSerializer();
    /**
     * Every callback call the proxy receives, stored as {method name, first argument or null}; a
     * ConcurrentLinkedQueue, so the proxy can add to it and await can poll it without extra
     * locking.
     */
    private final ConcurrentLinkedQueue<Object[]> calls = new ConcurrentLinkedQueue<>();
    private GameEndpoints game;
    private String pushId;
    private PushClient client;

    @Before
    public void connect() throws Exception {
        // The timings are written on the shared endpoints before every test, so a change made by
        // one test, such as the 100 ms phases of theGameEndsWhenASideWins, is reset for the next.
        // The 1500 ms phases leave time for the requests a test sends, and zero match and begin
        // delays let games start at once.
        game = AppServer.startAll().game;
        game.phaseMillis = 1500;
        game.speechMillis = 20;
        game.matchMillis = 0;
        game.beginMillis = 0;
        game.roomFillMillis = 2000;
        // The raw handler is registered with ProtocolRegistry and also made the PushConfig
        // callback, so pushes from the client reach it.
        com.yy.werewolf.model.http.push.PushHandler raw = com.yy.werewolf.model.http.push.PushHandler.getInstance();
        ProtocolRegistry.getInstance().register(raw);
        // Creating PushCenter joins the raw handler to the game PushHandler, as in the app.
        PushCenter.getInstance();
        PushConfig config = new PushConfig(RuntimeEnvironment.getApplication());
        config.setHost(AppConstants.PUSH_SERVER.getString());
        config.setPushCallback(raw);
        client = new PushClient(config);
        client.subscribe("/werewolf/pushById");
        // The push id is read once the client exists; request sends it as X-PushId, which tells
        // the server where to push for each user.
        pushId = config.getPushId();
        // One proxy implements all four callback interfaces. Object methods such as equals and
        // hashCode go to the test instance, so the observer can be stored and compared like any
        // object; every interface call is queued by name with its first argument and returns null.
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WolfCallbacks.MatchCallback.class,
                WolfCallbacks.RoomCallback.class, WolfCallbacks.GameMessageCallback.class, WolfCallbacks.BroadcastCallback.class},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(this, args)
                        : calls.add(new Object[]{method.getName(), args == null ? null : args[0]}) ? null : null);
        // Match, room and message callbacks are set on the game PushHandler, while broadcast calls
        // reach the proxy only as a NotificationCenter observer.
        PushHandler handler = PushHandler.getInstance();
        handler.setMatchCallback((WolfCallbacks.MatchCallback) recorder);
        handler.setRoomCallback((WolfCallbacks.RoomCallback) recorder);
        handler.setMessageCallback((WolfCallbacks.GameMessageCallback) recorder);
        NotificationCenter.INSTANCE.addObserver(recorder);
    }

    /** The games of this test go on on the server: their pushes no longer reach the next test. */
    @After
    public void disconnect() {
        client.unsubscribe("/werewolf/pushById");
    }

    /**
     * Random ids from 1000 to 8,000,999, so users of different tests rarely meet in the server's
     * games, which go on after each test.
     */
    private static long newUser() {
        return 1000 + new java.util.Random().nextInt(8_000_000);
    }

    /**
     * Builds the request as the app does: the value wrapped in a RequestParam named 100001 and
     * serialized against the /wolfGame/ path, an X-Authorization token made from the uid, and the
     * push id. The callback completes a future, which turns both a decode failure and an HTTP
     * error into a NyyException. The call blocks up to 20 seconds, after which get throws
     * TimeoutException.
     */
    private Object request(long uid, String path, Object value, Class<?> type) throws Exception {
        Uri server = Uri.parse(AppConstants.APP_SERVER.getString());
        RequestParam param = new RequestParam();
        param.setName("100001");
        param.setValue(value);
        RequestInfo info = new RequestInfo();
        info.setScheme(server.getScheme());
        info.setHost(server.getHost());
        info.setPort(server.getPort());
        info.setPath("/wolfGame/" + path);
        info.setMethod("POST");
        info.setBody(serializer.serialize(info.getPath(), param));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Authorization", "info,token-" + uid);
        headers.put("X-PushId", pushId);
        info.setHeaders(headers);
        CompletableFuture<Object> result = new CompletableFuture<>();
        new LocalHttpRequester(RuntimeEnvironment.getApplication()).executeRequestInfo(info, new RawResponseCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, int status, byte[] body) {
                try {
                    result.complete(serializer.deserialize(type, status, headers, body));
                } catch (NyyException e) {
                    result.completeExceptionally(e);
                }
            }

            @Override
            public void onError(int code, String message) {
                result.completeExceptionally(new NyyException(code, message));
            }
        });
        try {
            return result.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Rethrows the cause, so callers catch the NyyException itself and can check its
            // server code, such as -2.
            throw (Exception) e.getCause();
        }
    }

    /** Waits for the callback's next call of that name (earlier other calls are dropped) and returns its argument. */
    @SuppressWarnings("unchecked")
    private <T> T await(String method) throws InterruptedException {
        // Each round idles the main looper, so work posted there on the way from the push handler
        // runs and reaches the proxy; it then drains the queue and sleeps 10 ms. After 20 s it
        // fails with "no " and the name. Because calls drained while looking are gone, tests must
        // await pushes in the order they arrive.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] call; (call = calls.poll()) != null; ) {
                if (call[0].equals(method)) {
                    return (T) call[1];
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method);
    }

    /**
     * Builds a request that carries only uid and gid; prepare, endSpeak, anger, expose and
     * leaveMatchPool all use it, and leaveMatchPool passes a null gid.
     */
    private static GameRequests.FetchRoleSimpleRequest inGame(long uid, String gid) {
        GameRequests.FetchRoleSimpleRequest request = new GameRequests.FetchRoleSimpleRequest();
        request.uid = uid;
        request.gid = gid;
        return request;
    }

    /** A quick match that the user prepares; returns the begin push. */
    private BeginGameMessage match(long uid, int gameType, int role) throws Exception {
        // The role is fixed before the user joins, so the server deals it to this uid.
        game.fixedRoles.put(uid, role);
        GameRequests.MatchRequest join = new GameRequests.MatchRequest();
        join.uid = uid;
        join.gameType = gameType;
        PollInterval poll = (PollInterval) request(uid, "joinMatchPool", join, PollInterval.class);
        // A positive poll interval means the user was put in the match pool.
        assertTrue(poll.getNextInvokeInterval() > 0);
        MatchSuccessMessage found = await("onMatchSuccess");
        // The match push lists one linked user per seat, so 9 for a 9-player game.
        assertEquals(gameType, found.getLinkUserMap().size());
        // Preparing lets the game begin; the begin push is what the caller gets back.
        request(uid, "prepare", inGame(uid, found.getGid()), Object.class);
        return await("beginGame");
    }

    @Test
    public void quickMatchReachesTheGameBegin() throws Exception {
        long uid = newUser();
        BeginGameMessage begin = match(uid, 9, SEER);

        assertEquals(SEER, begin.getRole());
        assertEquals(9, begin.getLinkUsers().size());
        // The user sits in the first seat of the begin push, which the seat-based tests below rely
        // on.
        assertEquals(uid, begin.getLinkUsers().get(0).getUid());
        // The seer gets its night prompt, with type 3, after the game begins.
        assertEquals(3, this.<BaseWolfMessage>await("useSeerSkill").getType());
    }

    @Test
    public void roomsAreCreatedAndJoinedByNumber() throws Exception {
        long host = newUser(), guest = newUser();
        GameRequests.StartNewRoomRequest create = new GameRequests.StartNewRoomRequest();
        create.uid = host;
        create.gameType = 12;
        GameData.GroupInfo room = (GameData.GroupInfo) request(host, "startNewRoom", create, GameData.GroupInfo.class);
        // The room's gid is set on the game PushHandler before the guest joins, so it is in place
        // when the room pushes come.
        PushHandler.getInstance().setGid(room.gid);
        GameRequests.AddUserRoomRequest join = new GameRequests.AddUserRoomRequest();
        join.uid = guest;
        join.sid = room.sid;
        request(guest, "addUser2Room", join, GameData.AddUserResult.class);

        // The first join push holds host and guest; a second one lists all 12 seats once the
        // server has filled the room, and then the game begins.
        RoomSuccessMessage joined = await("onJoinRoomSuccess");
        assertEquals(12, joined.getGameSpecies());
        assertEquals(2, joined.getLinkUserMap().size());
        assertEquals(12, this.<RoomSuccessMessage>await("onJoinRoomSuccess").getLinkUserMap().size());
        assertEquals(12, this.<BeginGameMessage>await("beginGame").getLinkUsers().size());

        // A sid 1000 past the created room names no room, and the server refuses the join with
        // code -2.
        join.sid = room.sid + 1000;
        try {
            request(guest, "addUser2Room", join, GameData.AddUserResult.class);
            fail("joined a room that does not exist");
        } catch (NyyException e) {
            assertEquals(-2, e.getCode());
        }
    }

    @Test
    public void anInviteReachesTheBroadcastCallback() throws Exception {
        long host = newUser(), friend = newUser();
        GameRequests.StartNewRoomRequest create = new GameRequests.StartNewRoomRequest();
        create.uid = host;
        create.gameType = 9;
        GameData.GroupInfo room = (GameData.GroupInfo) request(host, "startNewRoom", create, GameData.GroupInfo.class);
        GameRequests.InviteRequest invite = new GameRequests.InviteRequest();
        invite.uid = host;
        invite.sid = room.sid;
        invite.otherUid = friend;
        // the server knows the friend's device from a request of theirs
        request(friend, "leaveMatchPool", inGame(friend, null), Object.class);
        request(host, "invite2Room", invite, Object.class);

        // The invite is heard only because the proxy observes NotificationCenter; no broadcast
        // callback is set on PushHandler.
        InviteFriendMessage got = await("onReceiveInviteRoom");
        assertEquals(room.sid, got.getSid());
        assertEquals(host, got.getSendInvitationUser().uid);
    }

    @Test
    public void nightSkillsAreSentAndTheNextPhaseArrives() throws Exception {
        // Four users with fixed night roles make and join a 12-seat room, whose other seats the
        // server fills.
        long wolf = newUser(), seer = newUser(), guard = newUser(), witch = newUser();
        game.fixedRoles.put(wolf, WOLF);
        game.fixedRoles.put(seer, SEER);
        game.fixedRoles.put(guard, GUARD);
        game.fixedRoles.put(witch, WITCH);
        GameRequests.StartNewRoomRequest create = new GameRequests.StartNewRoomRequest();
        create.uid = wolf;
        create.gameType = 12;
        GameData.GroupInfo room = (GameData.GroupInfo) request(wolf, "startNewRoom", create, GameData.GroupInfo.class);
        PushHandler.getInstance().setGid(room.gid);
        for (long uid : new long[]{seer, guard, witch}) {
            GameRequests.AddUserRoomRequest join = new GameRequests.AddUserRoomRequest();
            join.uid = uid;
            join.sid = room.sid;
            request(uid, "addUser2Room", join, GameData.AddUserResult.class);
        }
        BeginGameMessage begin = await("beginGame");
        // The wolves' target is the player in the twelfth seat, index 11.
        long victim = begin.getLinkUsers().get(11).getUid();

        // Each night prompt is awaited before its request, in the order the server sends them:
        // wolf, seer, guard, witch.
        await("useWolfSkill");
        GameRequests.KillRequest kill = new GameRequests.KillRequest();
        kill.uid = wolf;
        kill.gid = room.gid;
        kill.killedUid = victim;
        request(wolf, "kill", kill, Void.class);
        await("useSeerSkill");
        GameRequests.VerifyOtherRoleRequest verify = new GameRequests.VerifyOtherRoleRequest();
        verify.uid = seer;
        verify.gid = room.gid;
        verify.otherUid = wolf;
        // Checking the wolf returns the WOLF code 1.
        assertEquals(WOLF, ((GameData.RoleInfo) request(seer, "verifyRole", verify, GameData.RoleInfo.class)).role);
        await("useGuardSkill");
        GameRequests.VerifyRoleRequest protect = new GameRequests.VerifyRoleRequest();
        protect.uid = guard;
        protect.gid = room.gid;
        protect.guardedUid = seer;
        request(guard, "guard", protect, Void.class);
        NightWitchMessage night = await("useWitchSkill");
        // The witch is told of exactly one death, the wolves' victim; the guard protected the
        // seer, not the victim.
        assertEquals(List.of(victim), night.getKilledUids());
        GameRequests.RescueRequest rescue = new GameRequests.RescueRequest();
        rescue.uid = witch;
        rescue.gid = room.gid;
        rescue.rescuedUid = victim;
        // After the rescue the same witch tries poison in the same night, and the server refuses
        // with -2.
        request(witch, "rescue", rescue, Void.class);
        GameRequests.PoisonRequest poison = new GameRequests.PoisonRequest();
        poison.uid = witch;
        poison.gid = room.gid;
        poison.poisonedUid = wolf;
        try {
            request(witch, "poison", poison, Void.class);
            fail("both potions in one night");
        } catch (NyyException e) {
            assertEquals(-2, e.getCode());
        }

        // The night ends with the sheriff call, type 20, and dawn follows as an enterDay push of
        // type 12.
        assertEquals(20, this.<BaseWolfMessage>await("askVoteSheriff").getType());
        DayDeadMessage dawn = await("enterDay");
        assertEquals(12, dawn.getType());
    }

    /** Runs a 9-player match to the first day vote with the user as a villager who runs for sheriff. */
    @Test
    public void theSheriffRunVoteAndSpeakingOrder() throws Exception {
        long uid = newUser();
        BeginGameMessage begin = match(uid, 9, VILLAGER);
        String gid = begin.getGid();
        // The user has no night action, so the test waits through the night for the sheriff call.
        await("askVoteSheriff");
        GameRequests.VoteSheriffRequest run = new GameRequests.VoteSheriffRequest();
        run.uid = uid;
        run.gid = gid;
        request(uid, "participate", run, Void.class);
        SheriffSpeechMessage speech = await("onSheriffSpeech");
        // Three candidates, the user among them and speaking first.
        assertEquals(3, speech.getCandidateUids().size());
        assertEquals(uid, speech.getNextSpeakUid());
        // Ending the speech moves the election on to the vote.
        request(uid, "endSpeak", inGame(uid, gid), Void.class);

        // every stand-in voter votes for the next candidate after its seat: the user in seat 1
        assertEquals(uid, this.<BaseWolfMessage>await("voteSheriffResult").getSheriffUid());
        assertEquals(uid, this.<BaseWolfMessage>await("sheriffChooseSpeak").getSheriffUid());
        // With clockwise false, the first speaker is the last living player in seat order; living
        // takes the begin push's seats minus this push's dead. For example, if only seat 9 died in
        // the night, seat 8 speaks first.
        GameRequests.SheriffDirectionRequest order = new GameRequests.SheriffDirectionRequest();
        order.uid = uid;
        order.gid = gid;
        order.clockwise = false;
        request(uid, "chooseSpeaker", order, Void.class);
        DayOpMessage first = await("onDaySpeak");
        List<Long> living = new ArrayList<>();
        for (UserInfo user : begin.getLinkUsers()) {
            if (!first.getSoFarDeadUids().contains(user.getUid())) {
                living.add(user.getUid());
            }
        }
        assertEquals(living.get(living.size() - 1), (Long) first.getNextSpeakUid());
    }

    @Test
    public void aTiedVoteIsShownAndSpokenAgain() throws Exception {
        long uid = newUser();
        BeginGameMessage begin = match(uid, 9, VILLAGER);
        // The day vote push carries the dead so far; living keeps the begin push's seat order
        // without them.
        DayOpMessage vote = await("onVotePeople");
        List<Long> living = new ArrayList<>();
        for (UserInfo user : begin.getLinkUsers()) {
            if (!vote.getSoFarDeadUids().contains(user.getUid())) {
                living.add(user.getUid());
            }
        }
        // each stand-in votes for the next living seat; the user does too, so each gets one vote
        GameRequests.VoteToKillRequest ballot = new GameRequests.VoteToKillRequest();
        ballot.uid = uid;
        ballot.gid = begin.getGid();
        // The user, in the first living seat, votes for the next living seat like the other
        // players, so each living player gets one vote.
        ballot.votedUid = living.get(1);
        request(uid, "voteToKill", ballot, Void.class);

        VoteSameResultMessage tie = await("voteKillSameResult");
        // A tie among all, so the result lists a vote count for each living player, for example 8
        // entries with 8 alive.
        assertEquals(living.size(), tie.getVotes().size());
        // The tied players speak again, starting from the first living seat.
        assertEquals(living.get(0), (Long) this.<DayOpMessage>await("onDaySpeak").getNextSpeakUid());
    }

    @Test
    public void aSpeakerDuiTaEmotesReadsTheLogAndExposes() throws Exception {
        long uid = newUser();
        BeginGameMessage begin = match(uid, 9, WOLF);
        String gid = begin.getGid();
        await("useWolfSkill");
        GameRequests.KillRequest kill = new GameRequests.KillRequest();
        kill.uid = uid;
        kill.gid = gid;
        // The wolf user kills the player in the ninth seat, index 8.
        kill.killedUid = begin.getLinkUsers().get(8).getUid();
        request(uid, "kill", kill, Void.class);
        DayOpMessage turn;
        // Skips speech pushes until one of type 13 names the user as the next speaker.
        do {
            turn = await("onDaySpeak");
        } while (turn.getType() != 13 || turn.getNextSpeakUid() != uid);
        // The player in the second seat is pointed at; the next speech push shows only that uid.
        long other = begin.getLinkUsers().get(1).getUid();
        GameRequests.DuiTaRequest duiTa = new GameRequests.DuiTaRequest();
        duiTa.uid = uid;
        duiTa.gid = gid;
        duiTa.otherUid = other;
        request(uid, "duiTa", duiTa, Void.class);
        assertEquals(List.of(other), this.<DayOpMessage>await("onDaySpeak").getShowUids());
        // Anger comes back as an emoticon push with the user as its source.
        request(uid, "anger", inGame(uid, gid), Void.class);
        assertEquals(uid, this.<EmoticonMessage>await("onPlayerAnger").getSourceUid());
        GameRequests.ListGameProcessRequest log = new GameRequests.ListGameProcessRequest();
        log.uid = uid;
        log.gid = gid;
        // One page of 200 entries holds the whole log so far, which must include "Night 1".
        log.page = 1;
        log.pageSize = 200;
        assertTrue(((GameData.GameProcess) request(uid, "listGameProcess", log, GameData.GameProcess.class)).gameProcess.contains("Night 1"));

        // Exposing kills the user at once, and the game goes on to night 2.
        request(uid, "expose", inGame(uid, gid), Void.class);
        assertEquals(List.of(uid), this.<DayDeadMessage>await("onPlayerExpose").getKilledUids());
        assertEquals(2, this.<BaseWolfMessage>await("enterNight").getRound());
    }

    @Test
    public void theWitchPoisonsAndBothDeathsDawn() throws Exception {
        long uid = newUser();
        BeginGameMessage begin = match(uid, 9, WITCH);
        NightWitchMessage night = await("useWitchSkill");
        // The poison target is the second seat, or the third when the second is the wolves'
        // victim, so the poison adds a second death.
        long target = begin.getLinkUsers().get(1).getUid();
        if (night.getKilledUids().contains(target)) {
            target = begin.getLinkUsers().get(2).getUid();
        }
        GameRequests.PoisonRequest poison = new GameRequests.PoisonRequest();
        poison.uid = uid;
        poison.gid = begin.getGid();
        poison.poisonedUid = target;
        request(uid, "poison", poison, Void.class);

        DayDeadMessage dawn = await("enterDay");
        // two died: 11, or 7 when the wolves' victim is the hunter
        assertTrue(dawn.getType() == 11 || dawn.getType() == 7);
        // Dawn lists the wolves' victim first and the poisoned player second.
        assertEquals(List.of(night.getKilledUids().get(0), target), dawn.getKilledUids());
    }

    @Test
    public void aHunterVotedOutShoots() throws Exception {
        long uid = newUser();
        BeginGameMessage begin = match(uid, 9, HUNTER);
        DayOpMessage turn;
        do {
            turn = await("onDaySpeak");
        } while (turn.getType() != 13 || turn.getNextSpeakUid() != uid);
        request(uid, "endSpeak", inGame(uid, begin.getGid()), Void.class);
        DayOpMessage vote = await("onVotePeople");
        // the user's predecessor votes for the user too: two votes, and every other player has one or none
        GameRequests.VoteToKillRequest ballot = new GameRequests.VoteToKillRequest();
        ballot.uid = uid;
        ballot.gid = begin.getGid();
        // The user votes for themself, which with the predecessor's vote gives two, more than any
        // other player has, so the hunter is voted out and gets the hunt prompt of type 15.
        ballot.votedUid = uid;
        request(uid, "voteToKill", ballot, Void.class);
        assertEquals(15, this.<DayOpMessage>await("useHuntSkill").getType());
        // Shoots the second seat, or the third when the second is already dead by the vote push.
        long target = begin.getLinkUsers().get(1).getUid();
        if (vote.getSoFarDeadUids().contains(target)) {
            target = begin.getLinkUsers().get(2).getUid();
        }
        GameRequests.HuntRequest hunt = new GameRequests.HuntRequest();
        hunt.uid = uid;
        hunt.gid = begin.getGid();
        hunt.huntedUid = target;
        request(uid, "hunt", hunt, Void.class);

        // The hunt result is a push of type 18 whose only death is the shot player.
        DayDeadMessage shot = await("huntKillPeople");
        assertEquals(18, shot.getType());
        assertEquals(List.of(target), shot.getKilledUids());
    }

    @Test
    public void theGameEndsWhenASideWins() throws Exception {
        long uid = newUser();
        BeginGameMessage begin = match(uid, 9, VILLAGER);
        // Shorter phases make the game reach its end sooner; connect sets them back to 1500 for
        // the next test.
        game.phaseMillis = 100;

        // the user never acts: the wolves kill one good player a night and no vote is decided
        GameOverMessage over = await("gameOverWolfWin");
        // The final push has type 97 and shows all 9 roles, keyed by uid as a string, for the same
        // game.
        assertEquals(97, over.getType());
        assertEquals(9, over.getRoleToShow().size());
        assertEquals(VILLAGER, (int) over.getRoleToShow().get(String.valueOf(uid)));
        assertEquals(begin.getGid(), over.getGid());
    }
}
