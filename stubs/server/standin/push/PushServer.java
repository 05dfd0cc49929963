/*
 * Stand-in push server (test class path only) for the push SDK's stand-in client com.yy.httpproxy.PushClient:
 * TCP on 127.0.0.1, one JSON object a line. A client sends {"op":"connect","pushId"}, "subscribe"/"unsubscribe"
 * {"topic"}, "request" {"path","data"} (/subscribeBroadcast and /unsubscribeBroadcast with data {"data":topic})
 * and "publish" {"data"} (to every client). A publisher (the stand-in app server) sends "push" {"topic","data"}
 * to a topic's subscribers, or with "pushId" to that client, and "notification" {"pushId","id","title",
 * "content","data"}. Clients get {"op":"connected","uid"}, {"op":"push","topic","data"} and notifications.
 * Start: PushServer.start(0); the app reads its address from the system property standin.push.
 */
package standin.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {

    private final ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    private PushServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "PushServer");
        accept.setDaemon(true);
        accept.start();
    }

    public static PushServer start(int port) throws IOException {
        return new PushServer(port);
    }

    /** host:port, the value of standin.push. */
    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Client client : clients) {
            client.socket.close();
        }
    }

    private static class Client {
        final Socket socket;
        final Writer out;
        final Set<String> topics = ConcurrentHashMap.newKeySet();
        volatile String pushId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(JsonObject message) {
            try {
                out.write(message + "\n");
                out.flush();
            } catch (IOException ignored) {
                // the reader side drops the client
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread reader = new Thread(() -> serve(socket), "PushServer-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Client client = null;
        try {
            client = new Client(socket);
            clients.add(client);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                handle(client, new JsonParser().parse(line).getAsJsonObject());
            }
        } catch (IOException ignored) {
            // connection closed
        } finally {
            clients.remove(client);
        }
    }

    private void handle(Client client, JsonObject message) {
        switch (message.get("op").getAsString()) {
            case "connect":
                client.pushId = message.get("pushId").getAsString();
                JsonObject connected = new JsonObject();
                connected.addProperty("op", "connected");
                connected.addProperty("uid", client.pushId);
                client.send(connected);
                break;
            case "subscribe":
                client.topics.add(message.get("topic").getAsString());
                break;
            case "unsubscribe":
                client.topics.remove(message.get("topic").getAsString());
                break;
            case "request":
                String path = message.get("path").getAsString();
                String topic = new JsonParser().parse(message.get("data").getAsString()).getAsJsonObject().get("data").getAsString();
                if ("/subscribeBroadcast".equals(path)) {
                    client.topics.add(topic);
                } else if ("/unsubscribeBroadcast".equals(path)) {
                    client.topics.remove(topic);
                }
                break;
            case "publish":
                for (Client each : clients) {
                    if (each.pushId != null) {
                        each.send(push(null, message.get("data").getAsString()));
                    }
                }
                break;
            case "push":
                String data = message.get("data").getAsString();
                if (message.has("pushId")) {
                    for (Client each : clients) {
                        if (message.get("pushId").getAsString().equals(each.pushId) && each.topics.contains("/werewolf/pushById")) {
                            each.send(push("/werewolf/pushById", data));
                        }
                    }
                } else {
                    String to = message.get("topic").getAsString();
                    for (Client each : clients) {
                        if (each.topics.contains(to)) {
                            each.send(push(to, data));
                        }
                    }
                }
                break;
            case "notification":
                for (Client each : clients) {
                    if (message.get("pushId").getAsString().equals(each.pushId)) {
                        each.send(message);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static JsonObject push(String topic, String data) {
        JsonObject push = new JsonObject();
        push.addProperty("op", "push");
        push.addProperty("topic", topic);
        push.addProperty("data", data);
        return push;
    }
}
