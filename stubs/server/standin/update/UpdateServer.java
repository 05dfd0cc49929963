package standin.update;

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
 * Stand-in for the app update server, on 127.0.0.1. GET /check answers from the sourceVersion
 * asked: {"code":200,"version","apkUrl","size"} when the version it offers is newer, else
 * {"code":204}; GET /apk/PRODUCT-VERSION.apk serves that APK's bytes; GET /report takes an upgrade
 * report. Point the update SDK at it with the system property standin.update=url().
 * Start: new UpdateServer("1.2.0", apkBytes).start(); or main [port [version]].
 */
public final class UpdateServer {
    private final HttpServer server;
    private final String version;
    private final byte[] apk;

    public UpdateServer(String version, byte[] apk) throws IOException {
        this(0, version, apk);
    }

    public UpdateServer(int port, String version, byte[] apk) throws IOException {
        this.version = version;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/check", this::check);
        server.createContext("/apk/", this::apk);
        server.createContext("/report", ex -> send(ex, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8)));
    }

    public String start() {
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void check(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String source = q.get("sourceVersion");
        String product = q.get("productId");
        if (source == null || !source.matches("\\d+(\\.\\d+)*") || product == null) {
            send(ex, 400, "{\"code\":400}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = compare(version, source) > 0
                ? "{\"code\":200,\"version\":\"" + version + "\",\"apkUrl\":\"" + url() + "/apk/" + product + "-"
                + version + ".apk\",\"size\":" + apk.length + "}"
                : "{\"code\":204}";
        send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void apk(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().endsWith("-" + version + ".apk")) {
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            send(ex, 200, apk);
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String version = args.length > 1 ? args[1] : "9.9.9";
        UpdateServer server = new UpdateServer(port, version, new byte[64 * 1024]);
        System.out.println(server.start());
    }
}
