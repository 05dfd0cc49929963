/*
 * Receives server pushes as strings, reads the dataType field of each JSON message and passes the
 * type, together with the full text, to every registered PushListener. onPush only logs and queues
 * the work; parsing and dispatch run later on the executor's thread. Registration and dispatch
 * share one lock on the listener list, and getInstance returns a single handler that is created on
 * first use.
 */
package com.yy.werewolf.model.http.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.androidlib.util.logging.Logger;
import com.yy.httpproxy.callback.PushCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @ClassName: PushHandler
 * @Description: 推送处理器
 */
public class PushHandler implements PushCallback {


    private static final String TAG = "WolfPushHandler";

    /**
     * Each push runs on a worker thread, so listeners are called off the caller's thread, one push
     * after the other in the order they arrived (the game filter drops a push older than the last).
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final JsonParser parser = new JsonParser();
    /**
     * Guarded by its own monitor in add, remove and notify.
     */
    private final List<PushListener> listeners = new ArrayList<>();
    private PushDecoder decoder;

    private static PushHandler instance;

    private PushHandler() {
        decoder = new PushDecoder();
        Logger.info(TAG, "hashCode : " + this.hashCode() + " init");
    }

    /**
     * Creates the handler on the first call and returns that same instance on every later call.
     */
    public static PushHandler getInstance() {
        if (instance == null) {
            instance = new PushHandler();
        }

        return instance;
    }

    /**
     * 添加推送监听
     *
     * @param listener
     */
    public void addListener(PushListener listener) {
        // Duplicates are kept: adding a listener twice makes it receive each push twice, and each
        // remove call takes out only one occurrence.
        synchronized (listeners) {
            listeners.add(listener);
            Logger.info(TAG, "hashCode : " + PushHandler.getInstance().hashCode() + " addListener : " + listener.toString());
        }
    }

    /**
     * 移除推送监听
     *
     * @param listener
     */
    public void removeListener(PushListener listener) {

        synchronized (listeners) {
            Logger.info(TAG, "removeListener : " + listener.toString());
            listeners.remove(listener);
        }
    }

    /**
     * 处理来自服务器的push
     *
     * @param data 推送消息字符串
     */
    @Override
    public void onPush(final String data) {
        Logger.info(TAG, "hashCode : " + PushHandler.getInstance().hashCode()  +" onPush " + data);
        executor.execute(() -> handleString(data));
    }

    void handleString(String data) {
        handleMessage(data);
    }

    /**
     * 解析推送消息并分发给监听者
     */
    public void handleMessage(Object data) {
        // A String must be a JSON object with a dataType that converts to a string. Bad JSON, a
        // non-object or a missing field is caught and logged, and that push is dropped.
        // PushMessage values skip parsing and pass their type and body unchanged.
        if (data instanceof String) {
            try {
                String str = (String) data;
                JsonObject jsonObject = (JsonObject) parser.parse(str);
                String type = jsonObject.get("dataType").getAsString();
                // Listeners get the whole original text as the message, not only part of it.
                notifyListeners(type, str);
            } catch (Exception e) {
                Logger.error(TAG, "parse push message failed:", e);
            }
        } else if (data instanceof PushMessage) {
            try {
                PushMessage msg = (PushMessage) data;
                notifyListeners(msg.type, msg.body);
            } catch (Exception e) {
                Logger.error(TAG, "parse pb push message failed:", e);
            }
        } else {
            Logger.error(TAG, "unknown push result: %s", data);
        }
    }

    private void notifyListeners(String type, String message) {
        synchronized (listeners) {
            Logger.info(TAG, "notifyPushMessage listeners : " + listeners.size());
            // Iterates over a copy, so a listener may add or remove listeners during its callback.
            // The lock is held for the whole loop, so a slow listener also holds up registration
            // on other threads.
            for (PushListener listener : new ArrayList<>(listeners)) {
                listener.onPushMessage(type, message);
            }
        }
    }
}
