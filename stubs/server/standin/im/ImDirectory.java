/*
 * Keeps buddy lists, invites, blacklists, buddy groups, groups, chat rooms and pending system
 * messages in memory, and answers each module-100 request a logged-in session passes to handle by
 * switching on its type: buddy and buddy-group types are handled there, while group, room,
 * message-relay (50) and system-message (3) types fall through to handleGroupsAndRooms, which
 * returns false for any other type. Each request's fields are popped in the order the client packs
 * them, even the ones that are ignored, so that later reads stay aligned. All state sits in plain
 * maps that the map, set, list and buddyGroups helpers fill lazily, and it is touched only under
 * the instance lock taken by the two synchronized entry points. Replies and notifications go out
 * through the server's sendTo, which drops them for accounts that are not logged in, so only
 * system messages wait for a later request. Buddy groups and groups share one id counter, so the
 * first id handed out is 5001.
 */
package standin.im;

import com.im.base.ImPacket;
import com.im.base.Marshallable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in IM server's state beyond login and private messages (module 100), answered from
 * what each request says: buddies (requests 400-404: list, remark, invite, accept/refuse or
 * delete, delete with black flag) and buddy groups (450-456); groups (250-261: info, members,
 * my list, create, dismiss, confirm a join, admin, quit, invite, mute, pull in, kick out; the
 * owner and admins manage) and their messages (request 50, chat type 1); chat
 * rooms (500-505: quit, cancel, online users, info, members, join) and their messages (request
 * 50, chat type 4); system messages (request 3, pull) and read marks (request 13). Results are
 * 0 for success, 1 for a refused request. Each answer goes out as the module-100 event whose
 * reply class the client decodes, and each notification to the other accounts as theirs.
 */
class ImDirectory {
    private final ImServer server;
    private final AtomicLong ids = new AtomicLong(5000);
    /** account -> buddy -> remark */
    private final Map<String, Map<String, String>> buddies = new HashMap<String, Map<String, String>>();
    /** invitee -> inviter -> remark */
    private final Map<String, Map<String, String>> invites = new HashMap<String, Map<String, String>>();
    private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    /** account -> buddy group id -> group */
    private final Map<String, Map<Long, Named>> buddyGroups = new HashMap<String, Map<Long, Named>>();
    private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    private final Map<Long, Room> rooms = new HashMap<Long, Room>();
    private final Map<String, List<Object[]>> systemMessages = new HashMap<String, List<Object[]>>();

    private static class Named {
        String name;
        final Set<String> members = new LinkedHashSet<String>();

        Named(String name) {
            this.name = name;
        }
    }

    private static class Group extends Named {
        final Set<String> admins = new HashSet<String>();
        final Set<String> muted = new HashSet<String>();
        final String owner;
        final String desc;
        final int limit;

        Group(String name, String desc, String owner, int limit) {
            super(name);
            this.desc = desc;
            this.owner = owner;
            this.limit = limit;
            members.add(owner);
        }
    }

    private static class Room extends Named {
        final String password;

        Room(long id, String password) {
            super("room " + id);
            this.password = password;
        }
    }

    ImDirectory(ImServer server) {
        this.server = server;
    }

    /** A system message for account, pulled by the client later. */
    synchronized void addSystemMessage(String account, int code, byte[] data) {
        list(systemMessages, account).add(new Object[] {code, System.currentTimeMillis(), data});
    }

    /** Answers one module-100 request from account; false when it is not one of these. */
    synchronized boolean handle(String me, int type, ImPacket req) throws IOException {
        switch (type) {
            case 400: {
                int requestId = req.popInt();
                ImPacket reply = new ImPacket();
                Set<String> names = map(buddies, me).keySet();
                reply.pushInt(names.size());
                for (String name : names) {
                    reply.pushString(name);
                }
                reply.pushInt(requestId);
                server.sendTo(me, 501, reply);
                return true;
            }
            case 401: {
                String peer = req.popString();
                String remark = req.popString();
                int requestId = req.popInt();
                boolean ok = map(buddies, me).containsKey(peer);
                if (ok) {
                    map(buddies, me).put(peer, remark);
                }
                server.sendTo(me, 502, nameResult(peer, ok ? 0 : 1, requestId));
                return true;
            }
            case 402: {
                req.popString();
                String peer = req.popString();
                req.popBytes();
                req.popLong();
                req.popBytes();
                String remark = req.popString();
                int requestId = req.popInt();
                boolean ok = !set(blacklists, peer).contains(me) && !map(buddies, me).containsKey(peer);
                if (ok) {
                    map(invites, peer).put(me, remark);
                    ImPacket invite = new ImPacket();
                    invite.pushInt(1);
                    invite.pushString(me);
                    invite.pushString(me);
                    invite.pushString(remark);
                    invite.pushLong(System.currentTimeMillis());
                    invite.pushBoolean(true);
                    server.sendTo(peer, 508, invite);
                }
                server.sendTo(me, 503, nameResult(peer, ok ? 0 : 1, requestId));
                return true;
            }
            case 403: {
                int refuse = req.popInt();
                String peer = req.popString();
                int requestId = req.popInt();
                boolean invited = map(invites, me).remove(peer) != null;
                boolean ok;
                if (refuse == 0) {
                    ok = invited;
                    if (ok) {
                        map(buddies, me).put(peer, "");
                        map(buddies, peer).put(me, "");
                        server.sendTo(peer, 506, entry(me, 0));
                    }
                } else if (invited) {
                    ok = true;
                    server.sendTo(peer, 506, entry(me, 1));
                } else {
                    ok = unfriend(me, peer);
                }
                ImPacket reply = new ImPacket();
                reply.pushString(peer);
                reply.pushInt(ok ? 0 : 1);
                reply.pushInt(requestId);
                server.sendTo(me, 504, reply);
                return true;
            }
            case 404: {
                boolean black = req.popBoolean();
                String peer = req.popString();
                int requestId = req.popInt();
                boolean ok = unfriend(me, peer) || black;
                if (black) {
                    set(blacklists, me).add(peer);
                }
                server.sendTo(me, 505, nameResult(peer, ok ? 0 : 1, requestId));
                return true;
            }
            case 450: {
                String name = req.popString();
                int requestId = req.popInt();
                long id = ids.incrementAndGet();
                buddyGroups(me).put(id, new Named(name));
                server.sendTo(me, 550, groupResult(0, id, name, requestId));
                return true;
            }
            case 451:
            case 453: {
                long id = req.popLong();
                req.popString();
                List<String> accounts = strings(req);
                int requestId = req.popInt();
                Named group = buddyGroups(me).get(id);
                if (group != null) {
                        for (String account : accounts) {
                        if (type == 453) {
                            group.members.remove(account);
                        } else if (map(buddies, me).containsKey(account)) {
                            group.members.add(account);
                        }
                    }
                }
                server.sendTo(me, type == 451 ? 551 : 553, groupResult(group == null ? 1 : 0, id, group == null ? "" : group.name, requestId));
                return true;
            }
            case 452:
            case 456: {
                long id = req.popLong();
                req.popString();
                int requestId = req.popInt();
                Named group = type == 452 ? buddyGroups(me).remove(id) : buddyGroups(me).get(id);
                if (type == 452) {
                    server.sendTo(me, 552, groupResult(group == null ? 1 : 0, id, group == null ? "" : group.name, requestId));
                    return true;
                }
                ImPacket reply = new ImPacket();
                reply.pushInt(group == null ? 1 : 0);
                reply.pushLong(id);
                reply.pushString(group == null ? "" : group.name);
                reply.pushCollection(group == null ? new ArrayList<String>() : group.members, String.class);
                reply.pushInt(requestId);
                server.sendTo(me, 556, reply);
                return true;
            }
            case 454: {
                long id = req.popLong();
                req.popString();
                String name = req.popString();
                int requestId = req.popInt();
                Named group = buddyGroups(me).get(id);
                if (group != null) {
                    group.name = name;
                }
                server.sendTo(me, 554, groupResult(group == null ? 1 : 0, id, name, requestId));
                return true;
            }
            case 455: {
                int requestId = req.popInt();
                Map<Long, String> names = new HashMap<Long, String>();
                for (Map.Entry<Long, Named> e : buddyGroups(me).entrySet()) {
                    names.put(e.getKey(), e.getValue().name);
                }
                ImPacket reply = new ImPacket();
                reply.pushInt(0);
                reply.pushMap(names, String.class);
                reply.pushInt(requestId);
                server.sendTo(me, 555, reply);
                return true;
            }
            default:
                return handleGroupsAndRooms(me, type, req);
        }
    }

    private boolean handleGroupsAndRooms(String me, int type, ImPacket req) throws IOException {
        switch (type) {
            case 250: {
                long id = req.popLong();
                Group group = groups.get(id);
                ImPacket reply = new ImPacket();
                reply.pushInt(group == null ? 1 : 0);
                reply.pushLong(id);
                reply.pushInt(0);
                reply.pushInt(group == null ? 0 : group.limit);
                reply.pushString(group == null ? "" : group.owner);
                reply.pushString(group == null ? "" : group.owner);
                reply.pushString(group == null ? "" : group.name);
                reply.pushString(group == null ? "" : group.desc);
                server.sendTo(me, 250, reply);
                return true;
            }
            case 251: {
                long id = req.popLong();
                Group group = groups.get(id);
                ImPacket reply = new ImPacket();
                reply.pushInt(group == null ? 1 : 0);
                reply.pushLong(id);
                reply.pushCollection(group == null ? new ArrayList<String>() : group.members, String.class);
                server.sendTo(me, 251, reply);
                return true;
            }
            case 252: {
                Map<Long, Integer> mine = new HashMap<Long, Integer>();
                for (Map.Entry<Long, Group> e : groups.entrySet()) {
                    if (e.getValue().members.contains(me)) {
                        mine.put(e.getKey(), me.equals(e.getValue().owner) ? 1 : 0);
                    }
                }
                ImPacket reply = new ImPacket();
                reply.pushInt(0);
                reply.pushMap(mine, Integer.class);
                server.sendTo(me, 252, reply);
                return true;
            }
            case 253: {
                req.popInt();
                int limit = req.popInt();
                String name = req.popString();
                String desc = req.popString();
                long id = ids.incrementAndGet();
                groups.put(id, new Group(name, desc, me, limit));
                ImPacket reply = new ImPacket();
                reply.pushString(name);
                reply.pushLong(id);
                reply.pushInt(0);
                server.sendTo(me, 253, reply);
                return true;
            }
            case 254: {
                long id = req.popLong();
                Group group = groups.get(id);
                boolean ok = group != null && me.equals(group.owner) && group.members.contains(me);
                if (ok) {
                    groups.remove(id);
                    for (String member : group.members) {
                        if (!member.equals(me)) {
                            ImPacket notify = new ImPacket();
                            notify.pushLong(id);
                            server.sendTo(member, 255, notify);
                        }
                    }
                }
                ImPacket reply = new ImPacket();
                reply.pushLong(id);
                reply.pushInt(ok ? 0 : 1);
                server.sendTo(me, 254, reply);
                return true;
            }
            case 257: {
                long id = req.popLong();
                Group group = groups.get(id);
                boolean ok = group != null && group.members.remove(me);
                if (ok) {
                    for (String member : group.members) {
                        ImPacket notify = new ImPacket();
                        notify.pushLong(id);
                        notify.pushString(me);
                        server.sendTo(member, 262, notify);
                    }
                }
                ImPacket reply = new ImPacket();
                reply.pushLong(id);
                reply.pushInt(ok ? 0 : 1);
                server.sendTo(me, 261, reply);
                return true;
            }
            case 258: {
                long id = req.popLong();
                List<String> invited = strings(req);
                Group group = groups.get(id);
                List<String> joined = new ArrayList<String>();
                List<String> failed = new ArrayList<String>();
                for (String account : invited) {
                    if (group != null && group.members.contains(me) && group.members.size() < group.limit) {
                        if (group.members.add(account)) {
                            joined.add(account);
                        }
                    } else {
                        failed.add(account);
                    }
                }
                ImPacket reply = new ImPacket();
                reply.pushInt(group == null || !failed.isEmpty() ? 1 : 0);
                reply.pushLong(id);
                reply.pushCollection(failed, String.class);
                server.sendTo(me, 263, reply);
                if (!joined.isEmpty()) {
                    for (String member : group.members) {
                        ImPacket notify = new ImPacket();
                        if (joined.contains(member)) {
                            notify.pushLong(id);
                            notify.pushString(me);
                            notify.pushString(group.name);
                            server.sendTo(member, 264, notify);
                        } else {
                            notify.pushLong(id);
                            notify.pushCollection(joined, String.class);
                            server.sendTo(member, 259, notify);
                        }
                    }
                }
                return true;
            }
            case 255:
            case 260: {
                long id = req.popLong();
                List<String> accounts;
                if (type == 255) {
                    accounts = Collections.singletonList(req.popString());
                } else {
                    req.popBytes();
                    req.popLong();
                    req.popString();
                    accounts = strings(req);
                }
                Group group = groups.get(id);
                boolean manager = group != null && (me.equals(group.owner) || group.admins.contains(me));
                List<String> joined = new ArrayList<String>();
                for (String account : accounts) {
                    if (manager && group.members.size() < group.limit && group.members.add(account)) {
                        joined.add(account);
                    }
                }
                ImPacket reply = new ImPacket();
                if (type == 255) {
                    reply.pushLong(id);
                    reply.pushString(accounts.get(0));
                    reply.pushInt(joined.isEmpty() ? 1 : 0);
                    server.sendTo(me, 258, reply);
                } else {
                    List<String> failed = new ArrayList<String>(accounts);
                    failed.removeAll(joined);
                    reply.pushInt(failed.isEmpty() ? 0 : 1);
                    reply.pushLong(id);
                    reply.pushCollection(failed, String.class);
                    server.sendTo(me, 266, reply);
                }
                if (!joined.isEmpty()) {
                    for (String member : group.members) {
                        ImPacket notify = new ImPacket();
                        notify.pushLong(id);
                        if (!joined.contains(member)) {
                            notify.pushCollection(joined, String.class);
                            server.sendTo(member, 259, notify);
                        } else if (type == 255) {
                            notify.pushInt(0);
                            server.sendTo(member, 260, notify);
                        } else {
                            notify.pushString(me);
                            server.sendTo(member, 267, notify);
                        }
                    }
                }
                return true;
            }
            case 256:
            case 259: {
                boolean on = req.popBoolean();
                Group group = groups.get(req.popLong());
                String account = req.popString();
                if (group != null && me.equals(group.owner)) {
                    Set<String> marked = type == 256 ? group.admins : group.muted;
                    if (on) {
                        marked.add(account);
                    } else {
                        marked.remove(account);
                    }
                }
                return true;
            }
            case 261: {
                long id = req.popLong();
                req.popBytes();
                req.popLong();
                req.popString();
                List<String> kicked = strings(req);
                Group group = groups.get(id);
                boolean ok = group != null && (me.equals(group.owner) || group.admins.contains(me));
                List<String> out = new ArrayList<String>();
                for (String account : kicked) {
                    if (ok && !account.equals(group.owner) && group.members.remove(account)) {
                        out.add(account);
                    }
                }
                ImPacket reply = new ImPacket();
                reply.pushInt(ok ? 0 : 1);
                reply.pushLong(id);
                reply.pushCollection(out, String.class);
                server.sendTo(me, 268, reply);
                if (!out.isEmpty()) {
                    for (String member : group.members) {
                        ImPacket notify = new ImPacket();
                        notify.pushLong(id);
                        notify.pushCollection(out, String.class);
                        server.sendTo(member, 269, notify);
                    }
                    for (String account : out) {
                        ImPacket notify = new ImPacket();
                        notify.pushLong(id);
                        server.sendTo(account, 270, notify);
                    }
                }
                return true;
            }
            case 500: {
                long id = req.popLong();
                Room room = rooms.get(id);
                if (room != null && room.members.remove(me)) {
                    memberState(room, id, me, 0);
                }
                ImPacket reply = new ImPacket();
                reply.pushLong(System.currentTimeMillis());
                server.sendTo(me, 604, reply);
                return true;
            }
            case 501:
                return true;
            case 502: {
                long id = req.popLong();
                int online = 0;
                Room room = rooms.get(id);
                if (room != null) {
                    for (String member : room.members) {
                        online += server.isOnline(member) ? 1 : 0;
                    }
                }
                ImPacket reply = new ImPacket();
                reply.pushInt(4);
                reply.pushLong(id);
                reply.pushInt(online);
                server.sendTo(me, 602, reply);
                return true;
            }
            case 503: {
                long id = req.popLong();
                Room room = rooms.get(id);
                ImPacket reply = new ImPacket();
                reply.pushInt(4);
                reply.pushLong(id);
                reply.pushInt(room == null ? 0 : room.members.size());
                reply.pushInt(1000);
                reply.pushString(room == null ? "" : room.name);
                reply.pushString("");
                server.sendTo(me, 605, reply);
                return true;
            }
            case 504: {
                long id = req.popLong();
                req.popInt();
                int wanted = req.popInt();
                Room room = rooms.get(id);
                List<String> members = new ArrayList<String>();
                if (room != null) {
                    for (String member : room.members) {
                        if (members.size() < wanted) {
                            members.add(member);
                        }
                    }
                }
                ImPacket reply = new ImPacket();
                reply.pushLong(id);
                reply.pushInt(room == null ? 0 : room.members.size());
                reply.pushInt(members.size());
                reply.pushCollection(members, String.class);
                server.sendTo(me, 606, reply);
                return true;
            }
            case 505: {
                long id = req.popLong();
                req.popBytes();
                req.popLong();
                req.popString();
                strings(req);
                String password = req.popString();
                Room room = rooms.get(id);
                if (room == null) {
                    room = new Room(id, password);
                    rooms.put(id, room);
                }
                boolean ok = room.password.equals(password);
                if (ok && room.members.add(me)) {
                    memberState(room, id, me, 1);
                }
                ImPacket reply = new ImPacket();
                reply.pushLong(id);
                reply.pushInt(4);
                reply.pushString(ok ? "0" : "1");
                reply.pushString(ok ? "joined" : "wrong password");
                server.sendTo(me, 603, reply);
                return true;
            }
            case 50:
                relay(me, req);
                return true;
            case 3: {
                req.popInt();
                int count = req.popInt();
                long after = req.popLong();
                List<Object[]> found = new ArrayList<Object[]>();
                long latest = after;
                for (Object[] message : list(systemMessages, me)) {
                    if ((Long) message[1] > after && found.size() < count) {
                        found.add(message);
                        latest = Math.max(latest, (Long) message[1]);
                    }
                }
                ImPacket reply = new ImPacket();
                reply.pushInt(0);
                reply.pushLong(latest);
                reply.pushInt(found.size());
                for (Object[] message : found) {
                    reply.pushInt((Integer) message[0]);
                    reply.pushLong((Long) message[1]);
                    reply.pushBytes((byte[]) message[2]);
                }
                server.sendTo(me, 9, reply);
                return true;
            }
            default:
                return false;
        }
    }

    /** ExtraRequest: chat type, msg id, group or room id, msg type, content, sender's nick, maps. */
    private void relay(String me, ImPacket req) throws IOException {
        int chatType = req.popInt();
        long msgId = req.popLong();
        long to = req.popLong();
        int msgType = req.popInt();
        String content = req.popText();
        String nick = req.popText();
        Map<String, Boolean> flags = req.popMap(String.class, Boolean.class);
        Map<String, Integer> ints = req.popMap(String.class, Integer.class);
        Map<String, byte[]> blobs = req.popMap(String.class, byte[].class);
        Named target = chatType == 1 ? groups.get(to) : chatType == 4 ? rooms.get(to) : null;
        boolean ok = target != null && target.members.contains(me);
        ImPacket result = new ImPacket();
        result.pushLong(msgId);
        result.pushLong(to);
        result.pushInt(ok ? 0 : 1);
        result.pushInt(msgType);
        server.sendTo(me, 200, result);
        if (!ok) {
            return;
        }
        long now = System.currentTimeMillis();
        ImPacket message = new ImPacket();
        message.pushInt(1);
        message.pushInt(0);
        message.pushLong(chatType == 1 ? now * 1000 : now);
        message.pushLong(0L);
        message.pushLong(to);
        message.pushLong(msgId);
        message.pushInt(msgType);
        message.pushText(me);
        message.pushText(content);
        message.pushText(nick);
        message.pushMap(flags, Boolean.class);
        message.pushMap(ints, Integer.class);
        message.pushMap(blobs, byte[].class);
        byte[] bytes = message.marshall();
        for (String member : target.members) {
            server.sendTo(member, chatType == 1 ? 201 : 203, bytes);
        }
    }

    /** Tells the other members of a room that account joined (1) or left (0). */
    private void memberState(Room room, long id, String account, int state) throws IOException {
        for (String member : room.members) {
            if (!member.equals(account)) {
                ImPacket notify = new ImPacket();
                notify.pushLong(id);
                notify.pushInt(state);
                notify.pushString(account);
                server.sendTo(member, 607, notify);
            }
        }
    }

        /** Ends the friendship both ways and tells the other side; false when they were not buddies. */
    private boolean unfriend(String me, String peer) throws IOException {
        boolean was = map(buddies, me).remove(peer) != null;
        map(buddies, peer).remove(me);
        if (was) {
            ImPacket notify = new ImPacket();
            notify.pushInt(1);
            notify.pushString(me);
            notify.pushBoolean(true);
            server.sendTo(peer, 509, notify);
        }
        return was;
    }

    private static List<String> strings(ImPacket req) {
        List<String> out = new ArrayList<String>();
        for (Object s : req.popCollection(ArrayList.class, String.class, Marshallable.ELenType.E_SHORT, "utf-8")) {
            out.add((String) s);
        }
        return out;
    }

    private static ImPacket nameResult(String name, int result, int requestId) {
        ImPacket reply = new ImPacket();
        reply.pushString(name);
        reply.pushInt(result);
        reply.pushInt(requestId);
        return reply;
    }

    private static ImPacket groupResult(int result, long id, String name, int requestId) {
        ImPacket reply = new ImPacket();
        reply.pushInt(result);
        reply.pushLong(id);
        reply.pushString(name);
        reply.pushInt(requestId);
        return reply;
    }

    private static ImPacket entry(String account, int kind) {
        ImPacket reply = new ImPacket();
        reply.pushInt(1);
        reply.pushString(account);
        reply.pushInt(kind);
        reply.pushLong(System.currentTimeMillis());
        return reply;
    }

    private Map<Long, Named> buddyGroups(String account) {
        Map<Long, Named> mine = buddyGroups.get(account);
        if (mine == null) {
            mine = new LinkedHashMap<Long, Named>();
            buddyGroups.put(account, mine);
        }
        return mine;
    }

    private static <V> Map<String, V> map(Map<String, Map<String, V>> all, String account) {
        Map<String, V> one = all.get(account);
        if (one == null) {
            one = new LinkedHashMap<String, V>();
            all.put(account, one);
        }
        return one;
    }

    private static Set<String> set(Map<String, Set<String>> all, String account) {
        Set<String> one = all.get(account);
        if (one == null) {
            one = new HashSet<String>();
            all.put(account, one);
        }
        return one;
    }

    private static <V> List<V> list(Map<String, List<V>> all, String account) {
        List<V> one = all.get(account);
        if (one == null) {
            one = new ArrayList<V>();
            all.put(account, one);
        }
        return one;
    }
}
