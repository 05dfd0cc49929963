/*
 * Stand-in app server's user, friend, message, IM-token, arena-rank and app endpoints (see AppServer), keeping users,
 * login reports, friend requests, friends and system messages in memory. An IM login ticket it hands out is registered with
 * the stand-in IM server (ImServer.shared()), so the app's IM login with it succeeds. Later endpoints register on the AppServer the same way.
 */
package standin.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.im.ImServer;

public class AppEndpoints {
    private static final int TOKEN_VALID_SECONDS = 3600;

    private final Map<Long, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> friends = new ConcurrentHashMap<>();
    /** to uid -> (from uid -> message) */
    private final Map<Long, Map<Long, String>> friendRequests = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> notices = new ConcurrentHashMap<>();
    /** uid -> the last login report (device, OS, push connection) */
    private final Map<Long, JsonObject> loginReports = new ConcurrentHashMap<>();
    /** Versions that must be upgraded from, served by /app/forceUpgradeList. */
    public final List<String> forceUpgradeVersions = new CopyOnWriteArrayList<>();

    private final AppServer server;

    AppEndpoints(AppServer server) {
        this.server = server;
        server.register("/user/get", call -> user(call.getLong("otherUid") > 0 ? call.getLong("otherUid") : call.uid, call.uid));
        server.register("/user/addOrUpdate", this::addOrUpdate);
        server.register("/user/findUserMsg", this::findUserMsg);
        server.register("/user/reportLogin", call -> {
            loginReports.put(call.uid, call.data);
            return null;
        });
        server.register("/friend/list", call -> {
            JsonArray list = new JsonArray();
            for (long friend : friendsOf(call.uid)) {
                list.add(brief(friend, call.uid));
            }
            return wrap("friends", list);
        });
        server.register("/friend/listVerifiedMsg", call -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, String> request : requestsTo(call.uid).entrySet()) {
                JsonObject item = brief(request.getKey(), call.uid);
                item.addProperty("reason", request.getValue());
                list.add(item);
            }
            return wrap("verifiedMsgs", list);
        });
        server.register("/friend/requestBeFriend", call -> {
            long other = call.getLong("otherUid");
            if (other == call.uid || friendsOf(call.uid).contains(other)) {
                throw new AppServer.Failure(-2, "already friends");
            }
            String msg = call.getString("msg");
            requestsTo(other).put(call.uid, msg == null ? "" : msg);
            return null;
        });
        server.register("/friend/acceptBeFriend", call -> {
            long other = call.getLong("otherUid");
            if (requestsTo(call.uid).remove(other) == null) {
                throw new AppServer.Failure(-2, "no friend request");
            }
            friendsOf(call.uid).add(other);
            friendsOf(other).add(call.uid);
            return null;
        });
        server.register("/friend/deFriend", call -> {
            long other = call.getLong("otherUid");
            friendsOf(call.uid).remove(other);
            friendsOf(other).remove(call.uid);
            return null;
        });
        server.register("/im/genImLoginToken", call -> imTicket(call.uid));
        server.register("/im/genImMsgToken", call -> token("token"));
        server.register("/wolfGame/listArenaRank", this::arenaRank);
        server.register("/app/genBs2Token", call -> token("token"));
        server.register("/wolfGame/genToken", call -> token("token"));
        server.registerGet("/app/forceUpgradeList", query -> {
            String nonce = AppServer.hex("MD5", String.format("user=%s&time=%s&key=%s", query.get("user"), query.get("time"), "1"));
            JsonObject rsp = new JsonObject();
            rsp.addProperty("status", nonce.equals(query.get("nounce")) ? 1 : 0);
            JsonArray versions = new JsonArray();
            forceUpgradeVersions.forEach(versions::add);
            rsp.add("data", versions);
            return rsp.toString();
        });
    }

    /** The user's last login report, or null. */
    public JsonObject loginReport(long uid) {
        return loginReports.get(uid);
    }

    /** A system message for the user, returned by /user/findUserMsg; its msgId is given here. */
    public void addNotice(long uid, JsonObject notice) {
        List<JsonObject> list = notices.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        synchronized (list) {
            notice.addProperty("msgId", String.valueOf(list.size() + 1));
            list.add(notice);
        }
    }

    private JsonObject record(long uid) {
        return users.computeIfAbsent(uid, k -> {
            JsonObject user = new JsonObject();
            user.addProperty("uid", k);
            user.add("gameStatistics", new JsonObject());
            return user;
        });
    }

    JsonObject user(long uid, long viewer) {
        JsonObject user = record(uid).deepCopy();
        user.addProperty("myFriend", friendsOf(viewer).contains(uid));
        return user;
    }

    private Object addOrUpdate(AppServer.Call call) {
        JsonObject user = record(call.uid);
        synchronized (user) {
            for (Map.Entry<String, JsonElement> field : call.data.entrySet()) {
                if (!"uid".equals(field.getKey())) {
                    user.add(field.getKey(), field.getValue());
                }
            }
        }
        return user(call.uid, call.uid);
    }

    private Object findUserMsg(AppServer.Call call) {
        String last = call.getString("lastMsgId");
        long after = last == null || last.isEmpty() ? 0 : Long.parseLong(last);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject notice : notices.getOrDefault(call.uid, new ArrayList<>())) {
            if (Long.parseLong(notice.get("msgId").getAsString()) > after) {
                found.add(notice);
            }
        }
        return found;
    }

    /** Users with arena points, most points first, one page of them (page from 1). */
    private Object arenaRank(AppServer.Call call) throws AppServer.Failure {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject user : users.values()) {
            if (user.has("arenaJiFen")) {
                ranked.add(brief(user.get("uid").getAsLong(), call.uid));
                ranked.get(ranked.size() - 1).add("arenaJiFen", user.get("arenaJiFen"));
            }
        }
        ranked.sort((a, b) -> Integer.compare(b.get("arenaJiFen").getAsInt(), a.get("arenaJiFen").getAsInt()));
        int size = (int) call.getLong("pageSize");
        int from = Math.min(ranked.size(), (int) Math.max(0, call.getLong("page") - 1) * size);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(ranked.size(), from + size); i++) {
            ranked.get(i).addProperty("rank", i + 1);
            page.add(ranked.get(i));
        }
        return page;
    }

    /** A user's brief with the online status that friend lists show: 0 offline, 1 online, 2 in a game. */
    private JsonObject brief(long uid, long viewer) throws AppServer.Failure {
        JsonObject user = user(uid, viewer);
        JsonObject brief = new JsonObject();
        for (String name : new String[]{"uid", "nick", "headerUrl", "sex", "gameLevel", "verified", "myFriend"}) {
            if (user.has(name)) {
                brief.add(name, user.get(name));
            }
        }
        brief.addProperty("onlineStatus", server.game.inGame(uid) ? 2 : server.online(uid) ? 1 : 0);
        return brief;
    }

    private Set<Long> friendsOf(long uid) {
        return friends.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private Map<Long, String> requestsTo(long uid) {
        return friendRequests.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    /** A ticket for the app's IM login, registered with the stand-in IM server for the uid. */
    private static JsonObject imTicket(long uid) {
        JsonObject ticket = token("ticket");
        try {
            ImServer.shared().setTicket(uid, ticket.get("ticket").getAsString());
        } catch (IOException e) {
            throw new IllegalStateException("IM server not started", e);
        }
        return ticket;
    }

    private static JsonObject token(String name) {
        JsonObject token = new JsonObject();
        token.addProperty(name, UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("tokenValidTime", TOKEN_VALID_SECONDS);
        return token;
    }
}
