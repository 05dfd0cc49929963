/*
 * Stand-in app server (test class path only) on 127.0.0.1, plain HTTP. A POST to a path carries the client's
 * signed form (sign=sha256("data=JSON&key=SIGN_KEY_PLACEHOLDER"), appId, data=JSON) and its headers
 * (X-Authorization "info,token", X-Client-Uid, X-PushId); it is answered {"code":1,"data":...} or
 * {"code":N,"msg":...}, with a Date header. Each path has its handler (register); GET paths answer raw text
 * (registerGet). A request without a token answers 401; one with an older token than the uid's latest
 * answers -84 (logged in elsewhere). Pushes and system notifications (notifyUser) go out through the stand-in push server.
 * Start: AppServer.startAll() starts it and the push server on free ports and sets the system properties
 * standin.appserver (http://127.0.0.1:PORT) and standin.push that the app reads.
 */
package standin.app;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.push.PushServer;

public class AppServer {
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final Gson GSON = new Gson();
    private static AppServer shared;

    /** One request: its path, its data object, the caller's uid, push id and token. */
    public static class Call {
        public final String path;
        public final JsonObject data;
        public final long uid;
        public final String pushId;

        Call(String path, JsonObject data, long uid, String pushId) {
            this.path = path;
            this.data = data;
            this.uid = uid;
            this.pushId = pushId;
        }

        public long getLong(String name) {
            return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsLong() : 0;
        }

        public String getString(String name) {
            return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : null;
        }
    }

    /** An answer with an error code. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Handler {
        /** The returned object (or null) becomes "data". */
        Object handle(Call call) throws Failure;
    }

    public interface GetHandler {
        String handle(Map<String, String> query);
    }

    private final HttpServer http;
    private final String pushAddress;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, GetHandler> getHandlers = new ConcurrentHashMap<>();
    private final Map<Long, String> latestTokens = new ConcurrentHashMap<>();
    private final Set<String> retiredTokens = ConcurrentHashMap.newKeySet();
    private final Map<Long, String> pushIds = new ConcurrentHashMap<>();
    /** uid -> the time of the user's last signed request */
    private final Map<Long, Long> lastSeen = new ConcurrentHashMap<>();
    private Writer pushOut;
    public final AppEndpoints app;
    public final GameEndpoints game;

    private AppServer(int port, String pushAddress) throws IOException {
        this.pushAddress = pushAddress;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        app = new AppEndpoints(this);
        game = new GameEndpoints(this);
    }

    public static AppServer start(int port, String pushAddress) throws IOException {
        return new AppServer(port, pushAddress);
    }

    /** Both stand-in servers, once per class loader, with the system properties the app reads. */
    public static synchronized AppServer startAll() throws IOException {
        if (shared == null) {
            PushServer push = PushServer.start(0);
            shared = start(0, push.address());
            System.setProperty("standin.push", push.address());
            System.setProperty("standin.appserver", shared.url());
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public void registerGet(String path, GetHandler handler) {
        getHandlers.put(path, handler);
    }

    public void stop() {
        http.stop(0);
    }

    /** Whether the user is online: a signed request within the last five minutes. */
    public boolean online(long uid) {
        Long seen = lastSeen.get(uid);
        return seen != null && System.currentTimeMillis() - seen < 5 * 60 * 1000;
    }

    /** Pushes a message to every client subscribed to the topic. */
    public void publish(String topic, Object message) {
        JsonObject push = new JsonObject();
        push.addProperty("op", "push");
        push.addProperty("topic", topic);
        push.addProperty("data", message instanceof String ? (String) message : GSON.toJson(message));
        sendToPushServer(push);
    }

    /** Pushes a message to the device the user last called from (topic /werewolf/pushById). */
    public void pushToUser(long uid, Object message) {
        String pushId = pushIds.get(uid);
        if (pushId == null) {
            return;
        }
        JsonObject push = new JsonObject();
        push.addProperty("op", "push");
        push.addProperty("pushId", pushId);
        push.addProperty("data", message instanceof String ? (String) message : GSON.toJson(message));
        sendToPushServer(push);
    }

    /** Sends a system notification to the device the user last called from; false when none is known yet. */
    public boolean notifyUser(long uid, String id, String title, String content, String data) {
        String pushId = pushIds.get(uid);
        if (pushId == null) {
            return false;
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("op", "notification");
        notification.addProperty("pushId", pushId);
        notification.addProperty("id", id);
        notification.addProperty("title", title);
        notification.addProperty("content", content);
        notification.addProperty("data", data);
        sendToPushServer(notification);
        return true;
    }

    /** One connection to the push server, which serves it on one thread: the pushes arrive in the order sent. */
    private synchronized void sendToPushServer(JsonObject message) {
        URI uri = URI.create("tcp://" + pushAddress);
        try {
            if (pushOut == null) {
                pushOut = new OutputStreamWriter(new Socket(uri.getHost(), uri.getPort()).getOutputStream(), StandardCharsets.UTF_8);
            }
            pushOut.write(message + "\n");
            pushOut.flush();
        } catch (IOException e) {
            pushOut = null;
            throw new IllegalStateException("push server unreachable", e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                GetHandler handler = getHandlers.get(path);
                if (handler == null) {
                    reply(exchange, 404, "");
                } else {
                    reply(exchange, 200, handler.handle(parseForm(exchange.getRequestURI().getRawQuery())));
                }
                return;
            }
            Handler handler = handlers.get(path);
            if (handler == null) {
                reply(exchange, 404, "");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(exchange, 200, answer(exchange, path, handler, parseForm(body)));
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    private String answer(HttpExchange exchange, String path, Handler handler, Map<String, String> form) {
        JsonObject rsp = new JsonObject();
        try {
            String data = form.get("data");
            if (data == null || !sha256("data=" + data + "&key=" + SIGN_KEY).equals(form.get("sign"))) {
                throw new Failure(-2, "bad sign");
            }
            JsonElement json = new JsonParser().parse(data);
            JsonObject object = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            long uid = object.has("uid") ? object.get("uid").getAsLong() : 0;
            String headerUid = exchange.getRequestHeaders().getFirst("X-Client-Uid");
            if (uid == 0 && headerUid != null) {
                uid = Long.parseLong(headerUid);
            }
            String auth = exchange.getRequestHeaders().getFirst("X-Authorization");
            String token = auth == null || auth.indexOf(',') < 0 ? "" : auth.substring(auth.indexOf(',') + 1);
            if (token.isEmpty()) {
                throw new Failure(401, "not logged in");
            }
            if (retiredTokens.contains(token)) {
                throw new Failure(-84, "logged in on another device");
            }
            String previous = latestTokens.put(uid, token);
            if (previous != null && !previous.equals(token)) {
                retiredTokens.add(previous);
            }
            lastSeen.put(uid, System.currentTimeMillis());
            String pushId = exchange.getRequestHeaders().getFirst("X-PushId");
            if (pushId != null) {
                pushIds.put(uid, pushId);
            }
            Object result = handler.handle(new Call(path, object, uid, pushId));
            rsp.addProperty("code", 1);
            if (result != null) {
                rsp.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
            }
        } catch (Failure f) {
            rsp.addProperty("code", f.code);
            rsp.addProperty("msg", f.getMessage());
        }
        return rsp.toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String hex(String algorithm, String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String s) {
        return hex("SHA-256", s);
    }
}
