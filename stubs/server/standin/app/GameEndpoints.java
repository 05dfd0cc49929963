/*
 * Stand-in game server (test class path only): the /wolfGame/ endpoints of the stand-in app server (AppServer)
 * and their pushes. Lobby: a quick match or a room is filled with stand-in players (g_match_success, g_prepared,
 * g_match_fail, g_room_success, g_room_invite), then the game begins (g_play_data type 1, per player). A plain
 * game follows: night (wolves 2, seer 3, guard 17, witch 4), the sheriff election on the first day (20-22,
 * 25-27), dawn (6/7, 10/11, 12), the hunter's shot (8, 15, 18), the badge (24), the speaking order (23),
 * speeches (13, 89, 90), the vote (14, 16, 19, 28), expose (93), emotes (94, 95), leaving (91) and the end
 * (97 wolves win, 98 the good side wins). Every push goes to each person at the table (pushById), in one
 * partialOrder per game. A phase waits for the people whose turn it is, or ends after phaseMillis; stand-in
 * players act at once by plain rules (stand-in wolves kill the last good seat or follow a person's kill, a vote goes to the next living seat) and
 * speak for speechMillis, their video announced to the media stand-in (StandInEngine.publishStream).
 * Started with the app server (AppServer.startAll); its timings and fixedRoles are fields here.
 */
package standin.app;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalsaza.live.engine.StandInEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GameEndpoints {
    static final int WOLF = 1, SEER = 2, WITCH = 3, HUNTER = 4, VILLAGER = 5, GUARD = 6;
    /** Stand-in players' uids start here. */
    public static final long STAND_IN_UID = 9_000_000L;

    /** A phase that waits for a person ends after this. */
    public volatile long phaseMillis = 20000;
    /** A stand-in player's speech. */
    public volatile long speechMillis = 1500;
    /** From the match found to its players joined, and from the begin to the first night. */
    public volatile long matchMillis = 500, beginMillis = 3000;
    /** A created room is filled with stand-in players after this. */
    public volatile long roomFillMillis = 5000;
    /** Roles the next deal gives to these uids; the other seats are dealt at random. */
    public final Map<Long, Integer> fixedRoles = new ConcurrentHashMap<>();

    private static final Gson GSON = new Gson();
    private final AppServer server;
    private final ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "standin-game");
        thread.setDaemon(true);
        return thread;
    });
    private final Random random = new Random();
    private final Map<String, Game> games = new HashMap<>();
    private final Map<Integer, Game> rooms = new HashMap<>();
    private final Map<Long, Game> matching = new HashMap<>();
    private int nextSid = 1000;
    private long nextStandIn = STAND_IN_UID;

    /** One match or room and its game; touched on the loop thread only. */
    private class Game {
        final String gid = UUID.randomUUID().toString();
        final int sid = ++nextSid;
        final int size;
        final boolean match;
        final List<Long> seats = new ArrayList<>();
        final Set<Long> people = new HashSet<>();
        final Set<Long> prepared = new HashSet<>();
        final Map<Long, Integer> roles = new HashMap<>();
        final Set<Long> dead = new HashSet<>();
        final List<String> log = new ArrayList<>();
        long order;
        long endTime;
        int round;
        int step;
        int type;
        boolean started;
        boolean over;
        long sheriff;
        boolean electionDone;
        final Set<Long> waiting = new HashSet<>();
        Runnable next;
        final Map<Long, Long> votes = new LinkedHashMap<>();
        List<Long> candidates = new ArrayList<>();
        boolean tiedOnce;
        boolean clockwise;
        long wolfTarget, guarded, rescued, poisoned, rescueUsed, poisonUsed;
        long speaker;
        List<Long> showUids = new ArrayList<>();

        Game(int size, boolean match) {
            this.size = size;
            this.match = match;
        }

        List<Long> living() {
            List<Long> list = new ArrayList<>();
            for (long uid : seats) {
                if (!dead.contains(uid)) {
                    list.add(uid);
                }
            }
            return list;
        }

        List<Long> livingWith(int role) {
            List<Long> list = new ArrayList<>();
            for (long uid : living()) {
                if (roles.get(uid) == role) {
                    list.add(uid);
                }
            }
            return list;
        }

        boolean alive(long uid, int role) {
            return seats.contains(uid) && !dead.contains(uid) && (role == 0 || roles.get(uid) == role);
        }
    }

    GameEndpoints(AppServer server) {
        this.server = server;
        String p = "/wolfGame/";
        server.register(p + "joinMatchPool", call -> on(() -> joinMatchPool(call)));
        server.register(p + "leaveMatchPool", call -> on(() -> {
            matching.remove(call.uid);
            return null;
        }));
        server.register(p + "prepare", call -> on(() -> prepare(call)));
        server.register(p + "startNewRoom", call -> on(() -> startNewRoom(call)));
        server.register(p + "addUser2Room", call -> on(() -> addUser2Room(call)));
        server.register(p + "invite2Room", call -> on(() -> invite(call)));
        server.register(p + "removeUserFromRoom", call -> on(() -> removeFromRoom(call)));
        server.register(p + "forceLeave", call -> on(() -> forceLeave(call)));
        server.register(p + "fetchMyRole", call -> on(() -> role(game(call).roles.getOrDefault(call.uid, 0))));
        server.register(p + "listGameProcess", call -> on(() -> {
            JsonObject rsp = new JsonObject();
            rsp.add("gameProcess", GSON.toJsonTree(game(call).log));
            return rsp;
        }));
        server.register(p + "kill", call -> on(() -> kill(call)));
        server.register(p + "verifyRole", call -> on(() -> verifyRole(call)));
        server.register(p + "guard", call -> on(() -> act(call, 17, GUARD, g -> g.guarded = call.getLong("guardedUid"))));
        server.register(p + "rescue", call -> on(() -> rescue(call)));
        server.register(p + "poison", call -> on(() -> poison(call)));
        server.register(p + "hunt", call -> on(() -> hunt(call)));
        server.register(p + "voteToKill", call -> on(() -> vote(call, 14, "votedUid")));
        server.register(p + "participate", call -> on(() -> act(call, 20, 0, g -> g.candidates.add(call.uid))));
        server.register(p + "voteSheriff", call -> on(() -> vote(call, 25, "votedUid")));
        server.register(p + "chooseSpeaker", call -> on(() -> act(call, 23, 0, g -> g.clockwise = call.data.get("clockwise").getAsBoolean())));
        server.register(p + "shiftBadge", call -> on(() -> act(call, 24, 0, g -> g.sheriff = call.getLong("shiftedUid"))));
        server.register(p + "endSpeak", call -> on(() -> endSpeak(call)));
        server.register(p + "duiTa", call -> on(() -> duiTa(call)));
        server.register(p + "qiuDui", call -> on(() -> qiuDui(call)));
        server.register(p + "expose", call -> on(() -> expose(call)));
        server.register(p + "anger", call -> on(() -> emote(call, 94)));
        server.register(p + "sigh", call -> on(() -> emote(call, 95)));
    }

    private interface Work {
        Object run() throws AppServer.Failure;
    }

    /** Runs the request on the game loop and answers with its result. */
    private Object on(Work work) throws AppServer.Failure {
        try {
            return loop.submit((Callable<Object>) work::run).get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof AppServer.Failure) {
                throw (AppServer.Failure) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void later(long millis, Runnable task) {
        loop.schedule(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    private Game game(AppServer.Call call) throws AppServer.Failure {
        Game g = games.get(call.getString("gid"));
        if (g == null || !g.seats.contains(call.uid)) {
            throw new AppServer.Failure(-2, "not in this game");
        }
        return g;
    }

    private static JsonObject role(int role) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("role", role);
        return rsp;
    }

    private JsonObject user(long uid) {
        JsonObject user = uid >= STAND_IN_UID ? new JsonObject() : server.app.user(uid, uid);
        user.addProperty("uid", uid);
        if (uid >= STAND_IN_UID) {
            user.addProperty("nick", "Player " + (uid - STAND_IN_UID));
        }
        return user;
    }

    /** The seats, each user with extraData.prepared ("true" for stand-in players, who are ready at once). */
    private JsonObject seatMap(Game g) {
        JsonObject map = new JsonObject();
        for (int i = 0; i < g.seats.size(); i++) {
            long uid = g.seats.get(i);
            JsonObject user = user(uid);
            JsonObject extra = new JsonObject();
            extra.addProperty("prepared", String.valueOf(!g.people.contains(uid) || g.prepared.contains(uid)));
            user.add("extraData", extra);
            map.add(String.valueOf(i), user);
        }
        return map;
    }

    /** A push of the game to each person at its table. */
    private JsonObject message(Game g, String dataType) {
        JsonObject m = new JsonObject();
        m.addProperty("dataType", dataType);
        m.addProperty("gid", g.gid);
        m.addProperty("sid", g.sid);
        m.addProperty("partialOrder", ++g.order);
        return m;
    }

    private void send(Game g, JsonObject m) {
        for (long uid : g.people) {
            server.pushToUser(uid, m);
        }
    }

    // ---------------------------------------------------------------- lobby

    private Object joinMatchPool(AppServer.Call call) {
        boolean playing = false;
        for (Game g : games.values()) {
            playing |= g.match && !g.over && g.people.contains(call.uid);
        }
        if (!matching.containsKey(call.uid) && !playing) {
            Game g = new Game(call.getLong("gameType") == 12 ? 12 : 9, true);
            g.seats.add(call.uid);
            g.people.add(call.uid);
            matching.put(call.uid, g);
            later(matchMillis, () -> matched(g, call.uid));
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("nextInvokeInterval", 5);
        return rsp;
    }

    /** Whether the user plays in a game that has begun and is not over. */
    public boolean inGame(long uid) throws AppServer.Failure {
        return (Boolean) on(() -> games.values().stream().anyMatch(g -> g.started && !g.over && g.people.contains(uid)));
    }

    /** Whether the user waits in the match pool (joined and neither matched nor left). */
    public boolean inMatchPool(long uid) throws AppServer.Failure {
        return (Boolean) on(() -> matching.containsKey(uid));
    }

    private void matched(Game g, long uid) {
        if (matching.remove(uid) != g) {
            return;
        }
        fill(g);
        games.put(g.gid, g);
        g.endTime = System.currentTimeMillis() + phaseMillis;
        JsonObject m = message(g, "g_match_success");
        m.add("linkUserMap", seatMap(g));
        m.addProperty("endTime", g.endTime);
        send(g, m);
        int step = g.step;
        later(phaseMillis, () -> {
            if (!g.started && g.step == step) {
                games.remove(g.gid);
                send(g, message(g, "g_match_fail"));
            }
        });
    }

    private void fill(Game g) {
        while (g.seats.size() < g.size) {
            g.seats.add(++nextStandIn);
        }
    }

    private Object prepare(AppServer.Call call) throws AppServer.Failure {
        Game g = game(call);
        g.prepared.add(call.uid);
        JsonObject m = message(g, "g_prepared");
        m.addProperty("voteCount", g.size - g.people.size() + g.prepared.size());
        m.addProperty("guestCount", g.size);
        send(g, m);
        if (g.prepared.containsAll(g.people) && !g.started) {
            begin(g);
        }
        return null;
    }

    private Object startNewRoom(AppServer.Call call) {
        Game g = new Game(call.getLong("gameType") == 12 ? 12 : 9, false);
        g.seats.add(call.uid);
        g.people.add(call.uid);
        games.put(g.gid, g);
        rooms.put(g.sid, g);
        later(roomFillMillis, () -> {
            if (!g.started && rooms.containsKey(g.sid)) {
                fill(g);
                roomChanged(g, g.seats.get(g.seats.size() - 1));
                begin(g);
            }
        });
        JsonObject rsp = new JsonObject();
        rsp.addProperty("sid", g.sid);
        rsp.addProperty("gid", g.gid);
        return rsp;
    }

    private Object addUser2Room(AppServer.Call call) throws AppServer.Failure {
        Game g = rooms.get((int) call.getLong("sid"));
        if (g == null || g.started) {
            throw new AppServer.Failure(-2, "room " + call.getLong("sid") + " does not exist");
        }
        if (!g.seats.contains(call.uid)) {
            if (g.seats.size() >= g.size) {
                throw new AppServer.Failure(-2, "room is full");
            }
            g.seats.add(call.uid);
            g.people.add(call.uid);
        }
        roomChanged(g, call.uid);
        if (g.seats.size() == g.size) {
            begin(g);
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("sid", g.sid);
        rsp.addProperty("gid", g.gid);
        return rsp;
    }

    private void roomChanged(Game g, long uid) {
        JsonObject m = message(g, "g_room_success");
        m.addProperty("uid", uid);
        m.addProperty("gameSpecies", g.size);
        m.add("linkUserMap", seatMap(g));
        send(g, m);
    }

    private Object invite(AppServer.Call call) throws AppServer.Failure {
        Game g = rooms.get((int) call.getLong("sid"));
        if (g == null || !g.seats.contains(call.uid)) {
            throw new AppServer.Failure(-2, "not in this room");
        }
        JsonObject m = message(g, "g_room_invite");
        m.addProperty("gameSpeciesStr", g.size + "");
        m.add("sendInvitationUser", user(call.uid));
        server.pushToUser(call.getLong("otherUid"), m);
        return null;
    }

    private Object removeFromRoom(AppServer.Call call) {
        Game g = rooms.get((int) call.getLong("sid"));
        if (g != null && !g.started) {
            g.seats.remove(call.uid);
            g.people.remove(call.uid);
            if (g.people.isEmpty()) {
                rooms.remove(g.sid);
                games.remove(g.gid);
            }
        }
        return null;
    }

    private Object forceLeave(AppServer.Call call) {
        Game g = games.get(call.getString("gid"));
        if (g == null || !g.people.remove(call.uid)) {
            return null;
        }
        if (!g.started || g.over) {
            g.seats.remove(call.uid);
            return null;
        }
        g.dead.add(call.uid);
        g.log.add("Seat " + seat(g, call.uid) + " left the game");
        JsonObject m = play(g, 91, "A player left");
        m.addProperty("leaveUid", call.uid);
        m.addProperty("leaveReason", 1);
        send(g, m);
        if (!ended(g)) {
            done(g, call.uid);
        }
        return null;
    }

    // ---------------------------------------------------------------- the game

    private void begin(Game g) {
        g.started = true;
        g.step++;
        rooms.remove(g.sid);
        List<Integer> deck = new ArrayList<>(Arrays.asList(WOLF, WOLF, WOLF, SEER, WITCH, HUNTER, VILLAGER, VILLAGER, VILLAGER));
        if (g.size == 12) {
            deck.addAll(Arrays.asList(WOLF, GUARD, VILLAGER));
        }
        for (long uid : g.seats) {
            Integer role = fixedRoles.remove(uid);
            if (role != null && deck.remove(role)) {
                g.roles.put(uid, role);
            }
        }
        Collections.shuffle(deck, random);
        for (long uid : g.seats) {
            if (!g.roles.containsKey(uid)) {
                g.roles.put(uid, deck.remove(0));
            }
        }
        for (long uid : g.people) {
            // a wolf is told the other wolves (extraNotShowData.role), nobody else
            JsonArray users = new JsonArray();
            for (long other : g.seats) {
                JsonObject user = user(other);
                if (other != uid && g.roles.get(uid) == WOLF && g.roles.get(other) == WOLF) {
                    user.add("extraNotShowData", role(WOLF));
                }
                users.add(user);
            }
            JsonObject m = play(g, 1, "The game begins");
            m.addProperty("role", g.roles.get(uid));
            m.add("linkUsers", users);
            server.pushToUser(uid, m);
        }
        g.log.add("The game begins");
        later(beginMillis, () -> night(g));
    }

    /** A g_play_data push of the given type with the table's state. */
    private JsonObject play(Game g, int type, String title) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        JsonObject base = message(g, "g_play_data");
        for (String key : base.keySet()) {
            m.add(key, base.get(key));
        }
        m.addProperty("title", title);
        m.addProperty("endTime", System.currentTimeMillis() + phaseMillis);
        m.addProperty("clientDayTime", type >= 5 && type != 17);
        m.addProperty("playSoundIndex", type);
        m.addProperty("round", g.round);
        m.addProperty("sheriffUid", g.sheriff);
        m.addProperty("nextSpeakUid", 0);
        m.add("soFarDeadUids", GSON.toJsonTree(g.dead));
        g.type = type;
        return m;
    }

    private static JsonArray op(int role) {
        JsonArray op = new JsonArray();
        op.add(role(role));
        return op;
    }

    /** Sends the phase's push and waits for the people among the actors, then runs next. */
    private void phase(Game g, JsonObject push, List<Long> actors, Runnable next) {
        int step = ++g.step;
        g.next = next;
        g.waiting.clear();
        for (long uid : actors) {
            if (g.people.contains(uid)) {
                g.waiting.add(uid);
            }
        }
        send(g, push);
        if (g.waiting.isEmpty()) {
            later(0, () -> advance(g, step));
        } else {
            later(phaseMillis, () -> advance(g, step));
        }
    }

    private void advance(Game g, int step) {
        if (g.step == step && !g.over) {
            g.step++;
            g.next.run();
        }
    }

    /** The person has acted in the current phase. */
    private void done(Game g, long uid) {
        if (g.waiting.remove(uid) && g.waiting.isEmpty()) {
            int step = g.step;
            later(0, () -> advance(g, step));
        }
    }

    private Object act(AppServer.Call call, int type, int role, Turn turn) throws AppServer.Failure {
        Game g = game(call);
        if (g.type != type || !g.waiting.contains(call.uid) || !g.alive(call.uid, role) && type != 24) {
            throw new AppServer.Failure(-2, "not your turn");
        }
        turn.apply(g);
        done(g, call.uid);
        return null;
    }

    private interface Turn {
        void apply(Game g);
    }

    private void night(Game g) {
        g.round++;
        g.votes.clear();
        g.wolfTarget = g.guarded = g.rescued = g.poisoned = 0;
        g.log.add("Night " + g.round);
        List<Long> wolves = g.livingWith(WOLF);
        JsonObject push = play(g, 2, "Wolves, choose a victim");
        push.add("op", op(WOLF));
        for (long wolf : wolves) {
            if (!g.people.contains(wolf)) {
                g.votes.put(wolf, lastGood(g));
            }
        }
        JsonObject votes = new JsonObject();
        for (Map.Entry<Long, Long> vote : g.votes.entrySet()) {
            votes.addProperty(String.valueOf(vote.getKey()), vote.getValue());
        }
        push.add("votes", votes);
        phase(g, push, wolves, () -> {
            g.wolfTarget = top(g, g.votes).size() > 0 ? top(g, g.votes).get(0) : 0;
            seer(g);
        });
    }

    private long lastGood(Game g) {
        long good = 0;
        for (long uid : g.living()) {
            if (g.roles.get(uid) != WOLF) {
                good = uid;
            }
        }
        return good;
    }

    private Object kill(AppServer.Call call) throws AppServer.Failure {
        long target = call.getLong("killedUid");
        return act(call, 2, WOLF, g -> {
            for (long wolf : g.livingWith(WOLF)) {
                if (wolf == call.uid || !g.people.contains(wolf)) {
                    g.votes.put(wolf, target);
                }
            }
        });
    }

    private void seer(Game g) {
        JsonObject push = play(g, 3, "Seer, check a player");
        push.add("op", op(SEER));
        phase(g, push, g.livingWith(SEER), () -> guard(g));
    }

    private Object verifyRole(AppServer.Call call) throws AppServer.Failure {
        long other = call.getLong("otherUid");
        Game g = game(call);
        act(call, 3, SEER, x -> g.log.add("The seer checked seat " + seat(g, other)));
        return role(g.roles.getOrDefault(other, 0) == WOLF ? WOLF : 8);
    }

    private void guard(Game g) {
        if (!g.roles.containsValue(GUARD)) {
            witch(g);
            return;
        }
        JsonObject push = play(g, 17, "Guard, protect a player");
        push.add("op", op(GUARD));
        phase(g, push, g.livingWith(GUARD), () -> witch(g));
    }

    private void witch(Game g) {
        JsonObject push = play(g, 4, "Witch, use a potion");
        push.add("op", op(WITCH));
        push.add("killedUids", GSON.toJsonTree(g.wolfTarget == 0 ? new ArrayList<Long>() : Collections.singletonList(g.wolfTarget)));
        push.addProperty("rescueUid", g.rescueUsed);
        push.addProperty("poisonUid", g.poisonUsed);
        phase(g, push, g.livingWith(WITCH), () -> dawn(g));
    }

    private Object rescue(AppServer.Call call) throws AppServer.Failure {
        long target = call.getLong("rescuedUid");
        Game g = game(call);
        if (g.rescueUsed != 0 || target != g.wolfTarget || target == call.uid && g.round > 1) {
            throw new AppServer.Failure(-2, "cannot rescue");
        }
        return act(call, 4, WITCH, x -> g.rescued = g.rescueUsed = target);
    }

    private Object poison(AppServer.Call call) throws AppServer.Failure {
        long target = call.getLong("poisonedUid");
        Game g = game(call);
        if (g.poisonUsed != 0 || !g.alive(target, 0)) {
            throw new AppServer.Failure(-2, "cannot poison");
        }
        return act(call, 4, WITCH, x -> g.poisoned = g.poisonUsed = target);
    }

    private void dawn(Game g) {
        List<Long> deaths = new ArrayList<>();
        if (g.wolfTarget != 0 && g.wolfTarget != g.guarded && g.wolfTarget != g.rescued) {
            deaths.add(g.wolfTarget);
        }
        if (g.poisoned != 0 && !deaths.contains(g.poisoned)) {
            deaths.add(g.poisoned);
        }
        g.dead.addAll(deaths);
        for (long uid : deaths) {
            g.log.add("Seat " + seat(g, uid) + " died in the night");
        }
        if (!g.electionDone) {
            g.electionDone = true;
            election(g, () -> announce(g, deaths));
        } else {
            announce(g, deaths);
        }
    }

    private void announce(Game g, List<Long> deaths) {
        boolean shot = deaths.contains(g.wolfTarget) && g.roles.get(g.wolfTarget) == HUNTER && g.wolfTarget != g.poisoned;
        int type = deaths.isEmpty() ? 12 : shot ? (deaths.size() == 1 ? 6 : 7) : (deaths.size() == 1 ? 10 : 11);
        JsonObject push = play(g, type, deaths.isEmpty() ? "Nobody died last night" : "Dawn: players died");
        push.add("killedUids", GSON.toJsonTree(deaths));
        if (shot && !won(g)) {
            push.add("op", op(HUNTER));
            push.add("killedHunterUids", GSON.toJsonTree(Collections.singletonList(g.wolfTarget)));
            phase(g, push, Collections.singletonList(g.wolfTarget), () -> badge(g, deaths, () -> speeches(g, null)));
        } else {
            send(g, push);
            if (!ended(g)) {
                badge(g, deaths, () -> speeches(g, null));
            }
        }
    }

    private Object hunt(AppServer.Call call) throws AppServer.Failure {
        Game g = game(call);
        long target = call.getLong("huntedUid");
        int type = g.type == 15 ? 18 : 8;
        if ((g.type != 6 && g.type != 7 && g.type != 15) || !g.waiting.contains(call.uid) || !g.alive(target, 0)) {
            throw new AppServer.Failure(-2, "not your turn");
        }
        g.dead.add(target);
        g.log.add("The hunter shot seat " + seat(g, target));
        JsonObject push = play(g, type, "The hunter shot a player");
        push.add("killedUids", GSON.toJsonTree(Collections.singletonList(target)));
        send(g, push);
        if (!ended(g)) {
            done(g, call.uid);
        }
        return null;
    }

    /** Passes the badge when the sheriff is among the dead, then goes on. */
    private void badge(Game g, List<Long> deaths, Runnable next) {
        long sheriff = g.sheriff;
        if (sheriff == 0 || !deaths.contains(sheriff)) {
            next.run();
            return;
        }
        JsonObject push = play(g, 24, "The sheriff passes the badge");
        push.add("op", op(0));
        if (!g.people.contains(sheriff)) {
            g.sheriff = g.living().get(0);
            send(g, push);
            next.run();
            return;
        }
        phase(g, push, Collections.singletonList(sheriff), () -> {
            if (g.sheriff == sheriff) {
                g.sheriff = 0;
            }
            next.run();
        });
    }

    // ---------------------------------------------------------------- sheriff election

    private void election(Game g, Runnable next) {
        g.candidates = new ArrayList<>();
        for (long uid : g.living()) {
            if (!g.people.contains(uid) && g.candidates.size() < 2) {
                g.candidates.add(uid);
            }
        }
        JsonObject push = play(g, 20, "Run for sheriff?");
        push.add("op", op(0));
        phase(g, push, g.living(), () -> {
            List<Long> candidates = new ArrayList<>();
            for (long uid : g.seats) {
                if (g.candidates.contains(uid)) {
                    candidates.add(uid);
                }
            }
            g.candidates = candidates;
            g.tiedOnce = false;
            speak(g, candidates, 0, 21, () -> sheriffVote(g, next));
        });
    }

    private void sheriffVote(Game g, Runnable next) {
        if (g.candidates.isEmpty()) {
            next.run();
            return;
        }
        List<Long> voters = new ArrayList<>(g.living());
        voters.removeAll(g.candidates);
        g.votes.clear();
        standInVotes(g, voters, g.candidates);
        JsonObject push = play(g, 25, "Vote for the sheriff");
        push.add("op", op(0));
        push.add("candidateUids", GSON.toJsonTree(g.candidates));
        phase(g, push, voters, () -> {
            List<Long> top = top(g, g.votes);
            if (top.size() > 1 && !g.tiedOnce) {
                g.tiedOnce = true;
                g.candidates = top;
                JsonObject tie = play(g, 26, "A tie: vote again");
                tie.add("votes", counts(g.votes));
                tie.add("candidateUids", GSON.toJsonTree(top));
                send(g, tie);
                sheriffVote(g, next);
                return;
            }
            g.sheriff = top.size() == 1 ? top.get(0) : 0;
            g.log.add(g.sheriff == 0 ? "No sheriff was elected" : "Seat " + seat(g, g.sheriff) + " is the sheriff");
            JsonObject result = play(g, 27, "The sheriff is elected");
            result.add("votes", counts(g.votes));
            send(g, result);
            next.run();
        });
    }

    // ---------------------------------------------------------------- day

    /** The sheriff chooses the speaking order, then everyone living speaks; null asks the sheriff first. */
    private void speeches(Game g, Boolean clockwise) {
        if (clockwise == null && g.sheriff != 0 && g.alive(g.sheriff, 0)) {
            JsonObject push = play(g, 23, "The sheriff chooses the speaking order");
            push.add("op", op(0));
            g.clockwise = true;
            phase(g, push, Collections.singletonList(g.sheriff), () -> speeches(g, g.clockwise));
            return;
        }
        List<Long> living = g.living();
        int start = g.sheriff != 0 && living.contains(g.sheriff) ? living.indexOf(g.sheriff) + 1 : 0;
        List<Long> order = new ArrayList<>();
        for (int i = 0; i < living.size(); i++) {
            int k = clockwise == null || clockwise ? start + i : start - 2 - i + 2 * living.size();
            order.add(living.get(k % living.size()));
        }
        if (order.remove(g.sheriff)) {
            order.add(g.sheriff);
        }
        g.candidates = new ArrayList<>();
        g.tiedOnce = false;
        speak(g, order, 0, 13, () -> dayVote(g));
    }

    private void speak(Game g, List<Long> order, int index, int type, Runnable next) {
        if (index >= order.size()) {
            g.speaker = 0;
            next.run();
            return;
        }
        long uid = order.get(index);
        g.speaker = uid;
        // the players shown beside the speaker (duiTa, qiuDui): the client puts nextSpeakUid first itself
        g.showUids = new ArrayList<>();
        JsonObject push = play(g, type == 21 && index > 0 ? 22 : type, "Seat " + seat(g, uid) + " speaks");
        push.addProperty("nextSpeakUid", uid);
        push.addProperty("nextSpeakPos", seat(g, uid));
        push.add("showUids", GSON.toJsonTree(g.showUids));
        push.add("candidateUids", GSON.toJsonTree(g.candidates));
        Runnable following = () -> {
            stream(g, uid, StandInEngine.STREAM_STOP);
            for (long shown : g.showUids) {
                stream(g, shown, StandInEngine.STREAM_STOP);
            }
            speak(g, order, index + 1, type, next);
        };
        if (g.people.contains(uid)) {
            phase(g, push, Collections.singletonList(uid), following);
        } else {
            phase(g, push, new ArrayList<>(), () -> {
                stream(g, uid, StandInEngine.STREAM_START);
                int step = ++g.step;
                g.next = following;
                later(speechMillis, () -> advance(g, step));
            });
        }
    }

    /** Tells the media stand-in that a stand-in player's video starts or stops. */
    private void stream(Game g, long uid, int state) {
        if (g.people.contains(uid)) {
            return;
        }
        try {
            StandInEngine.publishStream(uid, state);
        } catch (UnsatisfiedLinkError e) {
            // the media engine is not loaded in this process
        }
    }

    private Object endSpeak(AppServer.Call call) throws AppServer.Failure {
        Game g = game(call);
        if (g.speaker != call.uid) {
            throw new AppServer.Failure(-2, "not your turn");
        }
        done(g, call.uid);
        return null;
    }

    private Object duiTa(AppServer.Call call) throws AppServer.Failure {
        Game g = game(call);
        long other = call.getLong("otherUid");
        if (g.speaker != call.uid || other == call.uid || !g.alive(other, 0) || g.showUids.contains(other) || g.showUids.size() >= 3) {
            throw new AppServer.Failure(-2, "cannot duiTa");
        }
        showToo(g, other, 89);
        return null;
    }

    private Object qiuDui(AppServer.Call call) throws AppServer.Failure {
        Game g = game(call);
        if (g.speaker == 0 || g.speaker == call.uid || !g.alive(call.uid, 0) || g.showUids.contains(call.uid) || g.showUids.size() >= 3) {
            throw new AppServer.Failure(-2, "cannot qiuDui");
        }
        showToo(g, call.uid, 90);
        return null;
    }

    private void showToo(Game g, long uid, int type) {
        int phase = g.type;
        g.showUids.add(uid);
        stream(g, uid, StandInEngine.STREAM_START);
        JsonObject push = play(g, type, "Seat " + seat(g, uid) + " joins the speech");
        push.addProperty("nextSpeakUid", g.speaker);
        push.addProperty("nextSpeakPos", seat(g, g.speaker));
        push.add("showUids", GSON.toJsonTree(g.showUids));
        send(g, push);
        g.type = phase;
    }

    private Object expose(AppServer.Call call) throws AppServer.Failure {
        Game g = game(call);
        if (!g.alive(call.uid, WOLF) || !(g.type == 13 || g.type == 14 || g.type == 89 || g.type == 90)) {
            throw new AppServer.Failure(-2, "cannot expose now");
        }
        g.step++;
        g.dead.add(call.uid);
        g.log.add("Seat " + seat(g, call.uid) + " exposed as a wolf");
        JsonObject push = play(g, 93, "A wolf exposed");
        push.add("killedUids", GSON.toJsonTree(Collections.singletonList(call.uid)));
        send(g, push);
        if (!ended(g)) {
            badge(g, Collections.singletonList(call.uid), () -> night(g));
        }
        return null;
    }

    private Object emote(AppServer.Call call, int type) throws AppServer.Failure {
        Game g = game(call);
        int phase = g.type;
        JsonObject push = play(g, type, type == 94 ? "Anger" : "Sigh");
        push.addProperty("sourceUid", call.uid);
        send(g, push);
        g.type = phase;
        return null;
    }

    private void dayVote(Game g) {
        List<Long> voters = g.living();
        g.votes.clear();
        standInVotes(g, voters, g.candidates.isEmpty() ? voters : g.candidates);
        JsonObject push = play(g, 14, "Vote a player out");
        push.add("op", op(0));
        push.add("candidateUids", GSON.toJsonTree(g.candidates));
        phase(g, push, voters, () -> {
            List<Long> top = top(g, g.votes);
            if (top.size() > 1) {
                JsonObject tie = play(g, 28, "A tie");
                tie.add("votes", counts(g.votes));
                send(g, tie);
                if (!g.tiedOnce) {
                    g.tiedOnce = true;
                    g.candidates = top;
                    JsonObject again = play(g, 19, "The tied players speak again");
                    again.add("candidateUids", GSON.toJsonTree(top));
                    send(g, again);
                    List<Long> tied = new ArrayList<>(top);
                    speak(g, tied, 0, 13, () -> dayVote(g));
                    return;
                }
                g.log.add("Nobody was voted out");
                night(g);
                return;
            }
            if (top.isEmpty()) {
                night(g);
                return;
            }
            long out = top.get(0);
            g.dead.add(out);
            g.log.add("Seat " + seat(g, out) + " was voted out");
            boolean hunter = g.roles.get(out) == HUNTER;
            JsonObject result = play(g, hunter ? 15 : 16, "A player was voted out");
            result.add("killedUids", GSON.toJsonTree(Collections.singletonList(out)));
            result.add("votes", counts(g.votes));
            List<Long> deaths = Collections.singletonList(out);
            if (hunter && !won(g)) {
                result.add("op", op(HUNTER));
                phase(g, result, deaths, () -> badge(g, deaths, () -> night(g)));
            } else {
                send(g, result);
                if (!ended(g)) {
                    badge(g, deaths, () -> night(g));
                }
            }
        });
    }

    /** Each stand-in voter votes for the next living candidate after its own seat. */
    private void standInVotes(Game g, List<Long> voters, List<Long> candidates) {
        List<Long> living = g.living();
        for (long voter : voters) {
            if (g.people.contains(voter)) {
                continue;
            }
            int at = living.indexOf(voter);
            for (int i = 1; i <= living.size(); i++) {
                long next = living.get((at + i) % living.size());
                if (next != voter && candidates.contains(next)) {
                    g.votes.put(voter, next);
                    break;
                }
            }
        }
    }

    private Object vote(AppServer.Call call, int type, String field) throws AppServer.Failure {
        Game g = game(call);
        long target = call.getLong(field);
        List<Long> allowed = g.candidates.isEmpty() ? g.living() : g.candidates;
        if (!allowed.contains(target)) {
            throw new AppServer.Failure(-2, "cannot vote for this player");
        }
        return act(call, type, 0, x -> g.votes.put(call.uid, target));
    }

    /** The voted players with the most votes, in seat order. */
    private static List<Long> top(Game g, Map<Long, Long> votes) {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (long target : votes.values()) {
            counts.merge(target, 1, Integer::sum);
        }
        int max = counts.isEmpty() ? 0 : Collections.max(counts.values());
        List<Long> top = new ArrayList<>();
        for (Map.Entry<Long, Integer> count : counts.entrySet()) {
            if (count.getValue() == max) {
                top.add(count.getKey());
            }
        }
        top.sort(Comparator.comparingInt(uid -> seat(g, uid)));
        return top;
    }

    private static JsonObject counts(Map<Long, Long> votes) {
        JsonObject counts = new JsonObject();
        for (long target : votes.values()) {
            String key = String.valueOf(target);
            counts.addProperty(key, counts.has(key) ? counts.get(key).getAsInt() + 1 : 1);
        }
        return counts;
    }

    private static int seat(Game g, long uid) {
        return g.seats.indexOf(uid) + 1;
    }

    private static boolean won(Game g) {
        int wolves = g.livingWith(WOLF).size();
        return wolves == 0 || wolves >= g.living().size() - wolves;
    }

    /** Ends the game when a side has won: no wolf left, or as many wolves as good players. */
    private boolean ended(Game g) {
        if (!won(g)) {
            return false;
        }
        int wolves = g.livingWith(WOLF).size();
        g.over = true;
        g.step++;
        g.log.add(wolves == 0 ? "The good side wins" : "The wolves win");
        JsonObject push = play(g, wolves == 0 ? 98 : 97, wolves == 0 ? "The good side wins" : "The wolves win");
        JsonObject roles = new JsonObject();
        for (long uid : g.seats) {
            roles.addProperty(String.valueOf(uid), g.roles.get(uid));
        }
        push.add("roleToShow", roles);
        send(g, push);
        return true;
    }
}
