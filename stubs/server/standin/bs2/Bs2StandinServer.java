/*
 * Stand-in for the BS2 storage service, plain Java (com.sun.net.httpserver) on 127.0.0.1. It keeps the uploaded
 * bytes in memory: upload once (PUT /key), multipart (POST /key?uploads, PUT ?uploadid=&partnumber=,
 * GET ?getlastpart&uploadid=, POST ?uploadid= with {"partcount":N}) and delete (DELETE /key). The bucket is the
 * first label of the Host header the client sends. A request without an Authorization token gets 401, except a
 * public download (GET /BUCKET/NAME).
 * Start: new Bs2StandinServer().start(); then System.setProperty("standin.bs2", server.url()).
 */
package standin.bs2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Bs2StandinServer {
    private static final Pattern PART_COUNT = Pattern.compile("\"partcount\"\\s*:\\s*(\\d+)");

    private static class Upload {
        String bucket;
        String key;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();
    }

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer http;

    public Bs2StandinServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The stored object, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /** "METHOD path?query" of each request, in order. */
    public List<String> requests() {
        return requests;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                q.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : kv.substring(eq + 1));
            }
        }
        return q;
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        String bucket = host == null ? "" : host.split("\\.")[0];
        String key = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        requests.add(method + " /" + key + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));

        if ("GET".equals(method) && q.isEmpty()) {
            // a public download, GET /BUCKET/NAME (the app's download URL when standin.bs2 is set)
            byte[] data = objects.get(key);
            ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data == null ? new byte[0] : data);
            }
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || auth.isEmpty()) {
            reply(ex, 401, "", null);
            return;
        }
        String uploadId = q.get("uploadid");
        Upload upload = uploadId == null ? null : uploads.get(uploadId);
        if (uploadId != null && upload == null) {
            reply(ex, 404, "", "UploadNotFound");
        } else if ("PUT".equals(method) && upload == null) {
            String name = key.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : key;
            objects.put(bucket + "/" + name, body);
            ex.getResponseHeaders().add("ETag", etag(body));
            if (key.isEmpty()) {
                ex.getResponseHeaders().add("x-bs2-filename", name);
            }
            reply(ex, 200, "", null);
        } else if ("POST".equals(method) && q.containsKey("uploads")) {
            Upload u = new Upload();
            u.bucket = bucket;
            u.key = key;
            String id = UUID.randomUUID().toString().replace("-", "");
            uploads.put(id, u);
            reply(ex, 200, "{\"zone\":\"" + host + "\",\"uploadid\":\"" + id + "\"}", null);
        } else if ("GET".equals(method) && q.containsKey("getlastpart")) {
            synchronized (upload) {
                long size = 0;
                for (byte[] p : upload.parts.values()) {
                    size += p.length;
                }
                int last = upload.parts.isEmpty() ? -1 : upload.parts.lastKey();
                reply(ex, 200, "{\"zone\":\"" + host + "\",\"uploadid\":\"" + uploadId + "\",\"partnumber\":" + last
                        + ",\"currentsize\":" + size + "}", null);
            }
        } else if ("PUT".equals(method)) {
            synchronized (upload) {
                upload.parts.put(Integer.parseInt(q.get("partnumber")), body);
            }
            reply(ex, 200, "", null);
        } else if ("POST".equals(method)) {
            Matcher m = PART_COUNT.matcher(new String(body, StandardCharsets.UTF_8));
            int count = m.find() ? Integer.parseInt(m.group(1)) : -1;
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            synchronized (upload) {
                for (int i = 0; i < count; i++) {
                    byte[] p = upload.parts.get(i);
                    if (p == null) {
                        reply(ex, 400, "", "PartMissing");
                        return;
                    }
                    all.write(p);
                }
            }
            byte[] data = all.toByteArray();
            objects.put(upload.bucket + "/" + upload.key, data);
            uploads.remove(uploadId);
            ex.getResponseHeaders().add("ETag", etag(data));
            reply(ex, 200, "", null);
        } else if ("DELETE".equals(method)) {
            reply(ex, objects.remove(bucket + "/" + key) != null ? 200 : 404, "", null);
        } else {
            reply(ex, 400, "", "BadRequest");
        }
    }

    private static void reply(HttpExchange ex, int code, String body, String errorCode) throws IOException {
        if (errorCode != null) {
            ex.getResponseHeaders().add("error-code", errorCode);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
