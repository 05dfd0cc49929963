/*
 * Stand-in for the crash report and performance report servers, on 127.0.0.1 (test class path only).
 * Stores each request it receives, with its form fields and files:
 *   POST /crash/report      a crash or ANR notice (JSON nyy data)          -> 200
 *   POST /crash/upload      a report as multipart form: crashId, nyy, history, file parts -> 201
 *   POST /feedback/upload   feedback as the same multipart form            -> 200
 *   POST /metrics/api/v2    a performance report (JSON)                    -> 200
 * Start: ReportServer.start(0) (a free port), then System.setProperty("standin.report", server.url()).
 */
package standin.report;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReportServer {

    /** One request as stored: its path, its form fields and files (multipart), or its body. */
    public static final class Received {
        public final String path;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public String body = "";

        Received(String path) {
            this.path = path;
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();

    private ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ReportServer start(int port) throws IOException {
        return new ReportServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The first stored request that matches, waiting up to timeoutMs for it; null if none came. */
    public synchronized Received await(Predicate<Received> match, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (Received r : received) {
                if (match.test(r)) {
                    return r;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "POST only";
        } else if (path.equals("/crash/report") || path.equals("/crash/upload")
                || path.equals("/feedback/upload") || path.equals("/metrics/api/v2")) {
            Received r = new Received(path);
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            } else {
                r.body = new String(body, StandardCharsets.UTF_8);
            }
            synchronized (this) {
                received.add(r);
                notifyAll();
            }
            status = path.equals("/crash/upload") ? 201 : 200;
            answer = "{\"stored\":" + received().size() + ",\"files\":" + r.files.size() + "}";
        } else {
            status = 404;
            answer = "no such report path";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Received r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            byte[] crlf2 = {'\r', '\n', '\r', '\n'};
            int headersEnd = indexOf(body, crlf2, start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // CRLF before the delimiter
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (filename.find()) {
                r.files.put(filename.group(1), content);
            } else if (name.find()) {
                r.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
