/*
 * Stand-in for the smart DNS servers (HTTP DNS "GET /dns_query?dns=HOST" and UDP DNS on port 15189) and for the
 * smart DNS stats hosts. Plain Java on 127.0.0.1: one TCP port for HTTP and the same port number for UDP.
 * Start: new DnsStandinServer(table, isp).start(); then System.setProperty("standin.dns", server.address()).
 * The client reaches it for every server address it holds: HTTP through it as a proxy (the URL still names the
 * server asked), UDP by connecting there. It answers each host from the table it is given, in the JSON of
 * com.privonix.smartdns.request.DnsResponse; a host not in the table gets code 3. A server marked down gets 502
 * over HTTP, as a proxy answers for a host it cannot reach.
 */
package standin.dns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DnsStandinServer {
    private static final Pattern SEQ = Pattern.compile("\"seq\"\\s*:\\s*(\\d+)");
    private static final Pattern HOSTS = Pattern.compile("\"hosts\"\\s*:\\s*\\[([^\\]]*)\\]");

    private final Map<String, List<String>> table;
    private final String isp;
    private volatile int ttlSeconds = 60;
    private volatile boolean httpEnabled = true;
    private volatile boolean udpEnabled = true;
    private final Set<String> downServers = ConcurrentHashMap.newKeySet();
    private final AtomicInteger httpQueries = new AtomicInteger();
    private final AtomicInteger udpQueries = new AtomicInteger();
    private HttpServer http;
    private DatagramSocket udp;
    private Thread udpThread;

    /** table: host -> its addresses; isp: the client's ISP as this server names it (e.g. "dianxin"). */
    public DnsStandinServer(Map<String, List<String>> table, String isp) {
        this.table = table;
        this.isp = isp;
    }

    /** The ttl of each answer; below 0 the answers carry none. */
    public DnsStandinServer ttl(int seconds) {
        ttlSeconds = seconds;
        return this;
    }

    /** Which of the two protocols answer. */
    public DnsStandinServer protocols(boolean http, boolean udp) {
        httpEnabled = http;
        udpEnabled = udp;
        return this;
    }

    /** The server (as the client names it, e.g. "203.0.113.1") no longer answers over HTTP. */
    public void setDown(String server) {
        downServers.add(server);
    }

    public int httpQueries() {
        return httpQueries.get();
    }

    public int udpQueries() {
        return udpQueries.get();
    }

    public DnsStandinServer start() throws IOException {
        for (int attempt = 0; ; attempt++) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            try {
                udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), http.getAddress().getPort()));
                break;
            } catch (SocketException e) {
                http.stop(0);
                if (attempt == 10) {
                    throw e;
                }
            }
        }
        http.createContext("/", this::handleHttp);
        http.start();
        udpThread = new Thread(this::serveUdp, "dns-standin-udp");
        udpThread.setDaemon(true);
        udpThread.start();
        return this;
    }

    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        udp.close();
    }

    private String answer(String seq, List<String> hosts) {
        StringBuilder dns = new StringBuilder();
        for (String host : hosts) {
            List<String> ips = table.get(host);
            if (ips == null) {
                return "{\"code\":3" + seq + "}";
            }
            dns.append(dns.length() == 0 ? "" : ",").append('"').append(host).append("\":{\"").append(isp).append("\":[");
            for (int i = 0; i < ips.size(); i++) {
                dns.append(i == 0 ? "" : ",").append("{\"ip\":\"").append(ips.get(i)).append('"')
                        .append(ttlSeconds < 0 ? "" : ",\"ttl\":" + ttlSeconds).append(",\"weight\":1}");
            }
            dns.append("]}");
        }
        return "{\"code\":0" + seq + ",\"isp\":\"" + isp + "\",\"extra\":{\"localdns\":\"127.0.0.1\"},\"dns\":{" + dns + "}}";
    }

    private void handleHttp(HttpExchange ex) throws IOException {
        String server = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost() : "";
        int code = 200;
        String body = "";
        if ("/dns_query".equals(ex.getRequestURI().getPath())) {
            String query = ex.getRequestURI().getRawQuery();
            if (!httpEnabled || downServers.contains(server) || query == null || !query.startsWith("dns=")) {
                code = 502;
            } else {
                httpQueries.incrementAndGet();
                List<String> hosts = new ArrayList<>();
                hosts.add(URLDecoder.decode(query.substring(4), "UTF-8"));
                body = answer("", hosts);
            }
        }
        ex.getRequestBody().readAllBytes();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveUdp() {
        byte[] buf = new byte[64 * 1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                if (!udpEnabled) {
                    continue;
                }
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                Matcher seq = SEQ.matcher(request);
                Matcher hosts = HOSTS.matcher(request);
                if (!seq.find() || !hosts.find()) {
                    continue;
                }
                udpQueries.incrementAndGet();
                List<String> names = new ArrayList<>();
                for (String h : hosts.group(1).split(",")) {
                    names.add(h.trim().replace("\"", ""));
                }
                byte[] reply = answer(",\"seq\":" + seq.group(1), names).getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                if (!udp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
