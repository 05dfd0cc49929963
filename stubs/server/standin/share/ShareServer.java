package standin.share;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the share platforms' web APIs the share SDK calls itself, on 127.0.0.1, one path
 * each: WeChat /sns/oauth2/access_token (code -> token), /sns/oauth2/refresh_token,
 * /sns/userinfo; QQ /user/get_user_info; Sina Weibo /2/users/show.json and /oauth2/revokeoauth2.
 * Tokens are made from the code asked with, and users from the open id / uid asked for; a missing
 * code or token is answered with the platform's error. Point the SDK at it with the system
 * property standin.share=url(). Start: new ShareServer().start(); or main [port].
 */
public final class ShareServer {
    private final HttpServer server;

    public ShareServer() throws IOException {
        this(0);
    }

    public ShareServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sns/oauth2/access_token", ex -> wxToken(ex, "code", "wxat-"));
        server.createContext("/sns/oauth2/refresh_token", ex -> wxToken(ex, "refresh_token", "wxat-r-"));
        server.createContext("/sns/userinfo", this::wxUser);
        server.createContext("/user/get_user_info", this::qqUser);
        server.createContext("/2/users/show.json", this::weiboUser);
        server.createContext("/oauth2/revokeoauth2", ex -> {
            boolean ok = query(ex).get("access_token") != null;
            send(ex, ok ? 200 : 400, ok ? "{\"result\":\"true\"}" : "{\"error\":\"invalid_access_token\",\"error_code\":21332}");
        });
    }

    public String start() {
        server.start();
        return url();
    }

    private static ShareServer shared;

    /**
     * One server for the whole test run, started before the share SDK is first touched (its hosts are read once):
     * sets standin.share and returns its url.
     */
    public static synchronized String shared() throws IOException {
        if (shared == null) {
            shared = new ShareServer();
            System.setProperty("standin.share", shared.start());
        }
        return shared.url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The token answer, its fields in the order WeChat gives them; one user per app id. */
    private void wxToken(HttpExchange ex, String grantField, String tokenPrefix) throws IOException {
        Map<String, String> q = query(ex);
        String grant = q.get(grantField);
        String appId = q.get("appid");
        if (empty(grant) || empty(appId)) {
            send(ex, 200, "{\"errcode\":40029,\"errmsg\":\"invalid " + grantField + "\"}");
            return;
        }
        String id = Integer.toHexString(grant.hashCode());
        send(ex, 200, "{\"access_token\":\"" + tokenPrefix + id + "\",\"expires_in\":7200,\"refresh_token\":\"wxrt-"
                + id + "\",\"openid\":\"" + openId(appId) + "\",\"scope\":\"snsapi_userinfo\"}");
    }

    private void wxUser(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String token = q.get("access_token");
        String openId = q.get("openid");
        if (token == null || !token.startsWith("wxat-") || empty(openId)) {
            send(ex, 200, "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
            return;
        }
        send(ex, 200, "{\"openid\":\"" + openId + "\",\"nickname\":\"WeChat " + openId + "\",\"sex\":1,\"headimgurl\":\""
                + url() + "/avatar/" + openId + "\",\"unionid\":\"union-" + openId + "\"}");
    }

    private void qqUser(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String openId = q.get("openid");
        if (empty(q.get("access_token")) || empty(openId) || empty(q.get("oauth_consumer_key"))) {
            send(ex, 200, "{\"ret\":-1,\"msg\":\"client request's parameters are invalid\"}");
            return;
        }
        send(ex, 200, "{\"ret\":0,\"nickname\":\"QQ " + openId + "\",\"gender\":\"\u7537\",\"figureurl_qq_2\":\""
                + url() + "/avatar/" + openId + "\"}");
    }

    private void weiboUser(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String uid = q.get("uid");
        if (empty(q.get("access_token")) || empty(uid)) {
            send(ex, 400, "{\"error\":\"invalid_access_token\",\"error_code\":21332}");
            return;
        }
        send(ex, 200, "{\"id\":" + uid + ",\"screen_name\":\"Weibo " + uid + "\",\"name\":\"weibo_" + uid
                + "\",\"profile_image_url\":\"" + url() + "/avatar/" + uid + "\",\"gender\":\"m\"}");
    }

    private static String openId(String appId) {
        return "oid" + Integer.toHexString(appId.hashCode());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Query parameters; a trailing '?' that a client appends to a full URL is ignored. */
    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("[&?]")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new ShareServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start());
    }
}
