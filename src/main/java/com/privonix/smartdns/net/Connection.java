/*
 * Base link object that stores the owning loader, a link id, a selector and a listener for one
 * network link. Its connect, send, listen, accept, read, write and close methods have empty bodies
 * here, and ServerConnection overrides listen, acceptConnection and closeAll. Timers are requested
 * through the loader under this link's id, and firings come back to the listener.
 */
package com.privonix.smartdns.net;

import java.nio.channels.Selector;

public class Connection {
    public static final int RECV_BUFFER_SIZE = 128 * 1024;
    public static final int SEND_BUFFER_SIZE = 64 * 1024;
    public static final int MAGIC_CODE = 2001;

    protected LibraryLoader manager = null;
    protected int linkId = -1;
    protected Selector selector = null;
    protected SocketListener listener = null;

    public Connection(LibraryLoader manager, int linkId, Selector selector, SocketListener listener) {
        this.manager = manager;
        this.linkId = linkId;
        this.selector = selector;
        this.listener = listener;
    }

    public int getLinkId() {
        return linkId;
    }

    public void connect(String host, short port) {
    }

    public void sendData(byte[] data, int length) {
    }

    public void listen(short port) {
    }

    /**
     * Passes this connection's linkId along, so the loader can key the timer to this link as well
     * as to the given id.
     */
    public void addTimer(int id, int millis) {
        manager.addTimer(linkId, id, millis);
    }

    /**
     * Hands a timer firing straight to the listener with the same id given to addTimer.
     */
    public void handleTimer(int id) {
        listener.onTimer(id);
    }

    public void closeAll() {
    }

    public void onReadable() {
    }

    public void onWritable() {
    }

    public void acceptConnection() {
    }
}
