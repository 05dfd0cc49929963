/*
 * Stand-in for the outside push SDK com.yy.httpproxy (not served by any registry), written from its callers:
 * keeps one TCP connection to the push server given as host ("scheme://host:port" or "host:port"), one JSON
 * object a line each way. It sends the push id, the topics subscribed (again after each reconnect), requests
 * and publishes; it hands each push to the PushCallback and each notification to the notification handler.
 */
package com.yy.httpproxy;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.httpproxy.logging.LogHandler;
import com.yy.httpproxy.service.DelegateToClientNotificationHandler;
import com.yy.httpproxy.service.PushedNotification;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushClient {
    private static final long RECONNECT_MILLIS = 2000;

    private final PushConfig config;
    private final Set<String> topics = new LinkedHashSet<>();
    private final List<String> pending = new ArrayList<>();
    private LogHandler logger;
    private Writer out;

    public PushClient(PushConfig config) {
        this.config = config;
        try {
            logger = config.logger == null ? null : config.logger.newInstance();
        } catch (ReflectiveOperationException e) {
            logger = null;
        }
        Thread thread = new Thread(this::run, "PushClient");
        thread.setDaemon(true);
        thread.start();
    }

    public void subscribe(String topic) {
        synchronized (this) {
            topics.add(topic);
        }
        send(op("subscribe", "topic", topic), false);
    }

    public void subscribeLiveData(String topic) {
        subscribe(topic);
    }

    public void unsubscribe(String topic) {
        synchronized (this) {
            topics.remove(topic);
        }
        send(op("unsubscribe", "topic", topic), false);
    }

    public void request(String path, byte[] body) {
        JsonObject message = op("request", "path", path);
        message.addProperty("data", new String(body, StandardCharsets.UTF_8));
        send(message, true);
    }

    public void publish(String data, int a, int b, int c) {
        send(op("publish", "data", data), true);
    }

    private static JsonObject op(String op, String key, String value) {
        JsonObject message = new JsonObject();
        message.addProperty("op", op);
        message.addProperty(key, value);
        return message;
    }

    /** Topics are sent again on connect; other messages wait for the connection. */
    private synchronized void send(JsonObject message, boolean keepUntilConnected) {
        String line = message.toString();
        if (out == null) {
            if (keepUntilConnected) {
                pending.add(line);
            }
            return;
        }
        try {
            out.write(line + "\n");
            out.flush();
        } catch (IOException e) {
            log(6, "push send failed", e);
        }
    }

    private void run() {
        while (true) {
            try (Socket socket = new Socket()) {
                URI uri = URI.create(config.host.contains("://") ? config.host : "tcp://" + config.host);
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                synchronized (this) {
                    out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    StringBuilder lines = new StringBuilder(op("connect", "pushId", config.getPushId()) + "\n");
                    for (String topic : topics) {
                        lines.append(op("subscribe", "topic", topic)).append("\n");
                    }
                    for (String line : pending) {
                        lines.append(line).append("\n");
                    }
                    pending.clear();
                    out.write(lines.toString());
                    out.flush();
                }
                String line;
                while ((line = in.readLine()) != null) {
                    onMessage(new JsonParser().parse(line).getAsJsonObject());
                }
            } catch (Exception e) {
                log(4, "push connection to " + config.host + " lost: " + e, null);
            }
            boolean wasConnected;
            synchronized (this) {
                wasConnected = out != null;
                out = null;
            }
            if (wasConnected && config.connectCallback != null) {
                config.connectCallback.onDisconnect();
            }
            try {
                Thread.sleep(RECONNECT_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void onMessage(JsonObject message) throws ReflectiveOperationException {
        String op = message.get("op").getAsString();
        if ("connected".equals(op) && config.connectCallback != null) {
            Set<String> subscription;
            synchronized (this) {
                subscription = new LinkedHashSet<>(topics);
            }
            config.connectCallback.onConnect(message.get("uid").getAsString(), subscription);
        } else if ("push".equals(op) && config.pushCallback != null) {
            config.pushCallback.onPush(message.get("data").getAsString());
        } else if ("notification".equals(op) && config.notificationHandler != null) {
            Object handler = config.notificationHandler.newInstance();
            if (handler instanceof DelegateToClientNotificationHandler) {
                ((DelegateToClientNotificationHandler) handler).handle(config.context, new PushedNotification(
                        message.get("id").getAsString(), message.get("data").getAsString(),
                        message.get("title").getAsString(), message.get("content").getAsString()));
            }
        }
    }

    private void log(int level, String message, Throwable e) {
        if (logger != null) {
            logger.log(level, message, e);
        }
    }
}
