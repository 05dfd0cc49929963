package standin.im;

import com.im.base.ImPacket;
import com.im.base.Marshallable;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in IM server: listens on 127.0.0.1 and answers the stand-in IM engine (stubs/native/imsdk.c)
 * from what each request says. Frames: int length of the rest, int module, int request/event
 * type, packet bytes (the IM packets' own little-endian layout).
 * <ul>
 * <li>login (0,11): the ticket must be the one {@link #setTicket} gave the uid; an empty ticket
 * makes the server ask for a signature (push 13) and check the signature (0,13) instead. It
 * answers the login result (push 1) and, on success, the account push (push 9, account = uid).</li>
 * <li>logout (0,2): push 2 with the request id.</li>
 * <li>online state of an account (0,14 uid; 0,15 name): push 101 (1 logged in, 0 not); of a list
 * of accounts (0,16): push 102 with the map.</li>
 * <li>image token (100,10): reply 5 with a fresh token, which {@link #isImageToken} checks.</li>
 * <li>private message (100,8): send result (reply 4) to the sender, and the message (reply 2) to
 * the addressee when logged in, else when it logs in next.</li>
 * <li>offline private messages go out at the addressee's next login as reply 6, one list per
 * sender with the count of that sender's messages not yet marked read; read marks (100,13)
 * clear those counts.</li>
 * <li>buddies, groups, chat rooms and system messages: {@link ImDirectory}.</li>
 * </ul>
 * Start: {@code ImServer.start()}; point the client at it with system property
 * {@code standin.im=}{@link #address()} before IMModule.init.
 */
public class ImServer implements Closeable {
    private final ServerSocket socket;
    private final Map<Long, String> tickets = new ConcurrentHashMap<Long, String>();
    private final Map<String, Session> online = new ConcurrentHashMap<String, Session>();
    private final Map<String, List<Object[]>> offline = new HashMap<String, List<Object[]>>();
    /** addressee -> sender -> messages not yet marked read */
    private final Map<String, Map<String, Integer>> unread = new HashMap<String, Map<String, Integer>>();
    private final ImDirectory directory = new ImDirectory(this);
    private static ImServer shared;
    private final Map<String, String> imageTokens = new ConcurrentHashMap<String, String>();

    private ImServer(ServerSocket socket) {
        this.socket = socket;
    }

    public static ImServer start() throws IOException {
        final ImServer server = new ImServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "standin-im");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /** One server for every test class of the JVM: the IM engine connects only once per process. */
    public static synchronized ImServer shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    /** A system message for account, for its next pull. */
    public void addSystemMessage(String account, int code, byte[] data) {
        directory.addSystemMessage(account, code, data);
    }

    /** How many of peer's messages to account are not yet marked read. */
    public int unread(String account, String peer) {
        synchronized (unread) {
            Map<String, Integer> counts = unread.get(account);
            Integer n = counts == null ? null : counts.get(peer);
            return n == null ? 0 : n;
        }
    }

    boolean isOnline(String account) {
        return online.containsKey(account);
    }

    /** Sends a module-100 event to account when it is logged in. */
    void sendTo(String account, int type, ImPacket packet) throws IOException {
        sendTo(account, type, packet.marshall());
    }

    void sendTo(String account, int type, byte[] data) throws IOException {
        Session session = online.get(account);
        if (session != null) {
            session.send(100, type, data);
        }
    }

    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** The login ticket (or signature) the app server issued to uid. */
    public void setTicket(long uid, String ticket) {
        tickets.put(uid, ticket);
    }

    /** True when token is the image token last given to account. */
    public boolean isImageToken(String account, String token) {
        return token != null && token.equals(imageTokens.get(account));
    }

    @Override
    public void close() throws IOException {
        socket.close();
        for (Session s : online.values()) {
            s.conn.close();
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Session session = new Session(socket.accept());
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        session.serve();
                    }
                }, "standin-im-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private Map<String, Integer> counts(String account) {
        Map<String, Integer> counts = unread.get(account);
        if (counts == null) {
            counts = new HashMap<String, Integer>();
            unread.put(account, counts);
        }
        return counts;
    }

    class Session {
        final Socket conn;
        final DataOutputStream out;
        String account;
        long pendingUid;
        int pendingRequestId;

        Session(Socket conn) throws IOException {
            this.conn = conn;
            this.out = new DataOutputStream(conn.getOutputStream());
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(conn.getInputStream());
                while (true) {
                    int len = in.readInt();
                    int mod = in.readInt();
                    int type = in.readInt();
                    byte[] data = new byte[len - 8];
                    in.readFully(data);
                    ImPacket req = new ImPacket();
                    req.unmarshall(data);
                    handle(mod, type, req);
                }
            } catch (IOException e) {
                if (account != null) {
                    online.remove(account, this);
                }
            }
        }

        void handle(int mod, int type, ImPacket req) throws IOException {
            if (mod == 0 && type == 11) {
                String appName = req.popString();
                String ticket = new String(req.popBytes(), "UTF-8");
                req.popLong();
                req.popBytes();
                pendingUid = req.popInt();
                req.popInt();
                pendingRequestId = req.popInt();
                if (ticket.isEmpty()) {
                    ImPacket ask = new ImPacket();
                    ask.pushString(appName);
                    send(0, 13, ask);
                } else {
                    finishLogin(ticket);
                }
            } else if (mod == 0 && type == 13) {
                finishLogin(new String(req.popBytes(), "UTF-8"));
            } else if (mod == 0 && type == 2) {
                int requestId = req.popInt();
                if (account != null) {
                    online.remove(account, this);
                    account = null;
                }
                ImPacket push = new ImPacket();
                push.pushInt(requestId);
                send(0, 2, push);
            } else if (mod == 0 && (type == 14 || type == 15)) {
                String name = type == 14 ? String.valueOf(req.popInt()) : req.popString();
                ImPacket push = new ImPacket();
                push.pushString(name);
                push.pushInt(online.containsKey(name) ? 1 : 0);
                send(0, 101, push);
            } else if (mod == 0 && type == 16) {
                Map<String, Integer> states = new HashMap<String, Integer>();
                for (Object name : req.popCollection(ArrayList.class, String.class, Marshallable.ELenType.E_SHORT, "utf-8")) {
                    states.put((String) name, online.containsKey(name) ? 1 : 0);
                }
                ImPacket push = new ImPacket();
                push.pushMap(states, Integer.class);
                send(0, 102, push);
            } else if (mod == 100 && type == 10 && account != null) {
                String token = UUID.randomUUID().toString();
                imageTokens.put(account, token);
                ImPacket reply = new ImPacket();
                reply.pushString(token);
                send(100, 5, reply);
            } else if (mod == 100 && type == 8 && account != null) {
                deliver(req);
            } else if (mod == 100 && type == 13 && account != null) {
                synchronized (unread) {
                    for (Object peer : req.popCollection(ArrayList.class, String.class, Marshallable.ELenType.E_SHORT, "utf-8")) {
                        counts(account).remove(peer);
                    }
                }
            } else if (mod == 100 && account != null) {
                directory.handle(account, type, req);
            }
        }

        void finishLogin(String ticket) throws IOException {
            boolean ok = ticket.equals(tickets.get(pendingUid));
            ImPacket result = new ImPacket();
            result.pushInt(ok ? 1 : 0);
            result.pushInt(pendingRequestId);
            send(0, 1, result);
            if (!ok) {
                return;
            }
            account = String.valueOf(pendingUid);
            online.put(account, this);
            ImPacket name = new ImPacket();
            name.pushLong(pendingUid);
            name.pushString(account);
            send(0, 9, name);
            List<Object[]> waiting;
            synchronized (offline) {
                waiting = offline.remove(account);
            }
            if (waiting == null) {
                return;
            }
            Map<String, List<Object[]>> bySender = new HashMap<String, List<Object[]>>();
            for (Object[] message : waiting) {
                List<Object[]> list = bySender.get((String) message[0]);
                if (list == null) {
                    list = new ArrayList<Object[]>();
                    bySender.put((String) message[0], list);
                }
                list.add(message);
            }
            ImPacket notify = new ImPacket();
            notify.pushInt(bySender.size());   // map: sender -> count and list of sessions
            for (Map.Entry<String, List<Object[]>> e : bySender.entrySet()) {
                notify.pushLong(Long.parseLong(e.getKey()));
                notify.pushInt(unread(account, e.getKey()));
                notify.pushInt(e.getValue().size());
                for (Object[] message : e.getValue()) {
                    pushSession(notify, message);
                }
            }
            send(100, 6, notify);
        }

        /** RegisterPacket: msg id, addressee, type, content, addressee's nick, the three extra maps. */
        void deliver(ImPacket req) throws IOException {
            long msgId = req.popLong();
            String to = req.popString();
            int msgType = req.popInt();
            String content = req.popString();
            req.popString();
            Map<String, Boolean> flags = req.popMap(String.class, Boolean.class);
            Map<String, Integer> ints = req.popMap(String.class, Integer.class);
            Map<String, byte[]> blobs = req.popMap(String.class, byte[].class);

            Object[] message = {account, msgId, System.currentTimeMillis(), msgType, content, to, flags, ints, blobs};
            synchronized (unread) {
                Integer n = counts(to).get(account);
                counts(to).put(account, n == null ? 1 : n + 1);
            }
            Session peer = online.get(to);
            if (peer != null) {
                ImPacket notify = new ImPacket();
                notify.pushInt(1);                 // map: msg id -> list of sessions
                notify.pushLong(msgId);
                notify.pushInt(1);                 // one session: the message
                pushSession(notify, message);
                peer.send(100, 2, notify.marshall());
            } else {
                synchronized (offline) {
                    List<Object[]> list = offline.get(to);
                    if (list == null) {
                        list = new ArrayList<Object[]>();
                        offline.put(to, list);
                    }
                    list.add(message);
                }
            }
            ImPacket result = new ImPacket();
            result.pushString("");
            result.pushLong(msgId);
            result.pushInt(msgType);
            result.pushInt(0);                 // MessageStatus.SUCCESS
            send(100, 4, result);
        }

        /** One SessionInfo: time, msg id, type, content, sender, addressee, sender's nick, maps. */
        @SuppressWarnings("unchecked")
        void pushSession(ImPacket notify, Object[] m) {
            notify.pushLong((Long) m[2]);
            notify.pushLong(0L);
            notify.pushLong(0L);
            notify.pushLong((Long) m[1]);
            notify.pushInt((Integer) m[3]);
            notify.pushText((String) m[4]);
            notify.pushText((String) m[0]);    // sender
            notify.pushText((String) m[5]);    // addressee
            notify.pushText((String) m[0]);    // sender's nick
            notify.pushMap((Map<String, Boolean>) m[6], Boolean.class);
            notify.pushMap((Map<String, Integer>) m[7], Integer.class);
            notify.pushMap((Map<String, byte[]>) m[8], byte[].class);
        }

        void send(int mod, int type, ImPacket packet) throws IOException {
            send(mod, type, packet.marshall());
        }

        void send(int mod, int type, byte[] data) throws IOException {
            synchronized (out) {
                out.writeInt(data.length + 8);
                out.writeInt(mod);
                out.writeInt(type);
                out.write(data);
                out.flush();
            }
        }
    }
}
