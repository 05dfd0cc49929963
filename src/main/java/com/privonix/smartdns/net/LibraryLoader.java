/*
 * Runs the smart DNS network engine as a process-wide singleton with one daemon selector thread.
 * The public methods callable from any thread either create a link, stored in the concurrent links
 * map under an id from an atomic counter, or wrap a command in a NetEvent, push it to the pending
 * queue and wake the selector. On the network thread, drainEvents hands those commands over, the
 * do* methods carry them out, select dispatches readiness to each link's Connection, and
 * finishLoop checks the timers. Closing a link removes it from the map and drops its timers before
 * the link closes its channel.
 */
package com.privonix.smartdns.net;

import java.io.IOException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The network engine of smart DNS: one selector thread (NetThread) owns every link. Other threads
 * create links and queue commands (connect, send, close, timers); the thread runs them between
 * selects, hands received data to each link's listener and fires the link timers.
 */
public class LibraryLoader {
    /**
     * Bounds each select to 20 ms even when nothing is ready and no wakeup comes.
     */
    private static final long SELECT_TIMEOUT_MS = 20;
    private static LibraryLoader instance = null;

    private final Selector selector;
    private final PendingQueue commands = new PendingQueue();
    private final TimerManager timers = new TimerManager(this);
    private final ConcurrentHashMap<Integer, Connection> links = new ConcurrentHashMap<Integer, Connection>();
    private final AtomicInteger nextLinkId = new AtomicInteger(1);
    private final NetThread thread;

    private LibraryLoader() throws IOException {
        selector = Selector.open();
        thread = new NetThread(this);
        thread.setDaemon(true);
        thread.setName("smartdns-net");
    }

    /** Starts the engine once; later calls keep the running one. */
    public static synchronized void load() {
        if (instance != null) {
            return;
        }
        try {
            instance = new LibraryLoader();
            instance.thread.start();
        } catch (IOException ex) {
            Log2.info("net engine start failed " + ex);
            // A failed start leaves no instance, so getInstance returns null and a later load
            // tries again.
            instance = null;
        }
    }

    public static synchronized void unload() {
        if (instance == null) {
            return;
        }
        LibraryLoader engine = instance;
        // Cleared first so getInstance no longer returns the engine being torn down.
        instance = null;
        engine.thread.stopThread();
        // Links are closed directly on the calling thread after the network thread is told to
        // stop.
        for (Connection c : engine.links.values()) {
            c.closeAll();
        }
        engine.links.clear();
        try {
            engine.selector.close();
        } catch (IOException ex) {
            Log2.info("selector close failed " + ex);
        }
    }

    public static synchronized LibraryLoader getInstance() {
        return instance;
    }

    private void post(NetEvent e) {
        commands.push(e);
        // wakeup makes a blocked select return at once, so the command does not wait out the
        // select timeout.
        selector.wakeup();
    }

    // ---- called from any thread ----

    /** A new unconnected UDP link, or -1. connectDirect connects it. */
    public int createUdpLink(boolean broadcast, SocketListener listener) {
        try {
            // The link is stored but not registered with the selector; it gets a key only when its
            // CONNECT command reaches ChannelConnection.connect.
            DatagramChannel channel = DatagramChannel.open();
            channel.socket().setBroadcast(broadcast);
            int id = nextLinkId.getAndIncrement();
            links.put(id, new ChannelConnection(this, id, selector, listener, channel));
            return id;
        } catch (IOException ex) {
            Log2.info("createUdpLink failed " + ex);
            // -1 signals failure; real ids start at 1.
            return -1;
        }
    }

    /**
     * Connects a link to ip:port. The system property "standin.dns" (HOST:PORT) sends every DNS
     * server's link to that address instead.
     */
    public void connectDirect(int linkId, String ip, short port) {
        NetEvent e = new NetEvent(NetEvent.CONNECT, linkId);
        e.host = ip;
        e.port = port;
        String standin = System.getProperty("standin.dns");
        if (standin != null) {
            int colon = standin.lastIndexOf(':');
            e.host = standin.substring(0, colon);
            // The cast keeps the low 16 bits, so ports above 32767 become negative here and are
            // masked back in connect.
            e.port = (short) Integer.parseInt(standin.substring(colon + 1));
        }
        post(e);
    }

    public void send(int linkId, byte[] data) {
        NetEvent e = new NetEvent(NetEvent.SEND, linkId);
        e.data = data;
        post(e);
    }

    public void close(int linkId) {
        post(new NetEvent(NetEvent.CLOSE, linkId));
    }

    public void disconnect(int linkId) {
        close(linkId);
    }

    /** Frees the link id; a link still open is closed first. */
    public void release(int linkId) {
        // Same as close: both post a CLOSE command.
        close(linkId);
    }

    public void addTimer(int linkId, int id, int millis) {
        NetEvent e = new NetEvent(NetEvent.TIMER, linkId);
        e.timerId = id;
        e.interval = millis;
        post(e);
    }

    /** Registers an accepted TCP link (called on the network thread). */
    public int addLink(boolean accepted, SocketChannel channel, SocketListener listener) throws IOException {
        int id = nextLinkId.getAndIncrement();
        ChannelConnection c = new ChannelConnection(this, id, selector, listener, channel);
        links.put(id, c);
        if (accepted) {
            c.register();
        }
        return id;
    }

    // ---- network thread ----

    public void select() {
        try {
            // Returns on readiness, after 20 ms, or on a wakeup from post.
            selector.select(SELECT_TIMEOUT_MS);
            Iterator<SelectionKey> it = selector.selectedKeys().iterator();
            while (it.hasNext()) {
                SelectionKey key = it.next();
                // The key must leave the selected set here, or the same readiness would be handled
                // again after the next select.
                it.remove();
                Connection c = (Connection) key.attachment();
                // Skips a key cancelled by an earlier handler in this pass, or one without a
                // Connection attached.
                if (!key.isValid() || c == null) {
                    continue;
                }
                if (key.isAcceptable()) {
                    c.acceptConnection();
                } else {
                    if (key.isReadable()) {
                        c.onReadable();
                    }
                    // isValid is checked again because onReadable may have closed the link and
                    // cancelled the key.
                    if (key.isValid() && key.isWritable()) {
                        c.onWritable();
                    }
                }
            }
        } catch (Exception ex) {
            // An exception ends this pass; keys not yet reached stay in the selected set and are
            // handled after the next select.
            Log2.info("select failed " + ex);
        }
    }

    public void drainEvents(java.util.ArrayDeque<NetEvent> events) {
        commands.drainTo(events);
    }

    public void finishLoop() {
        timers.checkTimers();
    }

    public void doListen(int linkId, short port) {
        Connection c = links.get(linkId);
        if (c != null) {
            c.listen(port);
        }
    }

    public void doConnect(int linkId, String host, short port) {
        Connection c = links.get(linkId);
        if (c != null) {
            c.connect(host, port);
        }
    }

    public void doSend(int linkId, byte[] data) {
        Connection c = links.get(linkId);
        if (c != null) {
            c.sendData(data, data.length);
        }
    }

    public void doClose(int linkId) {
        // remove rather than get makes a second close of the same id do nothing.
        Connection c = links.remove(linkId);
        if (c != null) {
            // Timers are dropped before closing so none fires for this id afterwards.
            timers.removeTimersFor(linkId);
            c.closeAll();
        }
    }

    public void doAddTimer(int linkId, int id, int interval) {
        timers.addTimer(linkId, id, interval);
    }

    /** Writes what a link still has queued. */
    public void doCheck(int linkId) {
        Connection c = links.get(linkId);
        if (c != null) {
            c.onWritable();
        }
    }

    public void onTimer(int linkId, int id) {
        Connection c = links.get(linkId);
        if (c != null) {
            c.handleTimer(id);
        }
    }
}
