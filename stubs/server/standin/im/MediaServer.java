package standin.im;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in IM media server (the upload and download hosts of com.im.http.UploadImCommon), on
 * 127.0.0.1. POST /user_upl.php, /user_sml.php, /user_snd.php take the multipart form of
 * HttpManager (appkey, account, uid, token, file); the token (Base64) must be the image token
 * the IM server gave that account, else 400. The file is kept under the path the client predicts:
 * /DIR_XY/ZW/UV/SIZE-MD5.EXT (XY, ZW, UV: characters 28-29, 26-27, 24-25 of the content's MD5),
 * and GET of that path returns it. Start: {@code MediaServer.start(imServer)}; point the client
 * at it with system property {@code standin.immedia=}{@link #address()}.
 */
public class MediaServer implements Closeable {
    private static final Map<String, String> DIRS = new HashMap<String, String>();

    static {
        DIRS.put("/user_upl.php", "upl");
        DIRS.put("/user_sml.php", "sml");
        DIRS.put("/user_snd.php", "snd");
    }

    private final HttpServer http;
    private final ImServer im;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    private MediaServer(HttpServer http, ImServer im) {
        this.http = http;
        this.im = im;
    }

    public static MediaServer start(ImServer im) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final MediaServer server = new MediaServer(http, im);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        http.start();
        return server;
    }

    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if ("POST".equals(exchange.getRequestMethod()) && DIRS.containsKey(path)) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> form = parseForm(body, type.substring(type.indexOf("boundary=") + 9));
            Map<String, String> names = new HashMap<String, String>();
            byte[] file = null;
            String fileName = null;
            for (Map.Entry<String, byte[]> e : form.entrySet()) {
                if (e.getKey().contains("\"; filename=\"")) {
                    file = e.getValue();
                    fileName = e.getKey().substring(e.getKey().indexOf("filename=\"") + 10, e.getKey().length() - 1);
                } else {
                    names.put(e.getKey().replace("\"", ""), new String(e.getValue(), StandardCharsets.UTF_8));
                }
            }
            String token = names.get("token") == null ? null
                    : new String(Base64.getDecoder().decode(names.get("token")), StandardCharsets.ISO_8859_1);
            if (file == null || !im.isImageToken(names.get("account"), token)) {
                respond(exchange, 400, new byte[0]);
                return;
            }
            String md5 = md5(file);
            int dot = fileName.lastIndexOf('.');
            String stored = "/" + DIRS.get(path) + "_" + md5.substring(28, 30) + "/" + md5.substring(26, 28) + "/"
                    + md5.substring(24, 26) + "/" + file.length + "-" + md5 + (dot < 0 ? "" : fileName.substring(dot));
            files.put(stored, file);
            respond(exchange, 200, stored.getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(exchange.getRequestMethod()) && files.containsKey(path)) {
            respond(exchange, 200, files.get(path));
        } else {
            respond(exchange, 404, new byte[0]);
        }
    }

    /** Parts of a multipart/form-data body, keyed by the text after "name=\"" in their headers. */
    private static Map<String, byte[]> parseForm(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(delimiter)) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String key = part.substring(nameAt + 6, part.indexOf("\r\n", nameAt));
            String value = part.substring(headEnd + 4, part.length() - 2);
            parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
