/*
 * Thread-safe event queue: push may be called from any thread, and drainTo moves every event
 * present into the caller's deque in FIFO order, stopping when poll returns null.
 */
package com.privonix.smartdns.net;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PendingQueue {
    private ConcurrentLinkedQueue<NetEvent> queue = new ConcurrentLinkedQueue<NetEvent>();

    public void push(NetEvent e) {
        queue.add(e);
    }

    public void drainTo(ArrayDeque<NetEvent> arr) {
        NetEvent e;
        while ((e = queue.poll()) != null) {
            arr.add(e);
        }
    }
}
