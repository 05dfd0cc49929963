/*
 * Worker thread that runs the network loop until stopThread is called. Each pass blocks in
 * manager.select, moves queued events into a local deque with drainEvents, and sends each event by
 * its type code to the matching loader method: doConnect, doListen, doSend, doClose, doAddTimer or
 * doCheck. It then clears the deque and calls finishLoop. Event types with no case are skipped.
 * Because the running flag is only read between steps, a stop request takes effect only once
 * select returns.
 */
package com.privonix.smartdns.net;

import android.annotation.SuppressLint;

import java.util.ArrayDeque;

@SuppressLint("NewApi")
public class NetThread extends Thread {
    private LibraryLoader manager = null;
    @SuppressLint("NewApi")
    private ArrayDeque<NetEvent> pendingEvents = new ArrayDeque<NetEvent>();
    /**
     * Volatile because stopThread writes it from another thread while run reads it.
     */
    private volatile boolean running = true;

    public NetThread(LibraryLoader manager) {
        this.manager = manager;
    }

    public void stopThread() {
        Log2.info("stop net thread");
        running = false;
        try {
            // Waits at most one second. If the loop is still blocked in select, this returns while
            // the thread keeps running.
            join(1000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public void run() {
        while (running) {
            manager.select();

            // Checked again after select, so a stop request made during the blocking call exits
            // without handling any more events.
            if (!running)
                break;

            manager.drainEvents(pendingEvents);

            for (NetEvent e : pendingEvents) {
                switch (e.type) {
                    case 5:
                        forwardConnect(e.linkId, e.host, e.port);
                        break;
                    case 4:
                        forwardShort(e.linkId, e.port);
                        break;
                    case 8:
                        forwardSend(e.linkId, e.data);
                        break;
                    case 6:
                        forwardClose(e.linkId);
                        break;
                    case 9:
                        forwardTimer(e.linkId, e.timerId, e.interval);
                        break;
                    case 10:
                        forwardCheck(e.linkId);
                        break;
                }
            }

            // Emptied so that the next drain starts fresh and events handled here are not sent a
            // second time.
            pendingEvents.clear();

            manager.finishLoop();
        }
        Log2.info("exit net thread");
    }

    /**
     * Carries type 4 events, which pass the port to doListen.
     */
    private void forwardShort(int linkId, short value) {
        manager.doListen(linkId, value);
    }

    private void forwardConnect(int linkId, String host, short port) {
        manager.doConnect(linkId, host, port);
    }

    private void forwardSend(int linkId, byte[] data) {
        manager.doSend(linkId, data);
    }

    private void forwardClose(int linkId) {
        manager.doClose(linkId);
    }

    private void forwardTimer(int linkId, int id, int millis) {
        manager.doAddTimer(linkId, id, millis);
    }

    private void forwardCheck(int linkId) {
        manager.doCheck(linkId);
    }
}
