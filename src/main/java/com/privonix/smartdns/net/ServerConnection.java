/*
 * Listening side of a link. The constructor opens a non-blocking server channel. listen binds it
 * to the port, registers it for accept readiness and attaches this object to the selection key.
 * acceptConnection then takes the pending socket, gets a fresh listener from onAccept, registers
 * the socket as a new link with the loader singleton, records the new id and reports onConnected.
 * closeAll later closes every recorded id through the same singleton, so each accepted link is
 * tied to this server.
 */
package com.privonix.smartdns.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

public class ServerConnection extends Connection {
    private ServerSocketChannel serverChannel;
    private List<Integer> acceptedLinks = new ArrayList<Integer>();

    public ServerConnection(LibraryLoader manager, int linkId, Selector selector, SocketListener listener) {
        super(manager, linkId, selector, listener);

        try {
            serverChannel = ServerSocketChannel.open();
            serverChannel.configureBlocking(false);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void listen(short port) {
        try {
            serverChannel.socket().bind(new InetSocketAddress(port));
            serverChannel.register(selector, SelectionKey.OP_ACCEPT);
            // The attachment lets whatever code handles the selected key reach this connection and
            // call acceptConnection.
            serverChannel.keyFor(selector).attach(this);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void acceptConnection() {
        try {
            SocketChannel serverSocketChannel = serverChannel.accept();

            SocketListener newListener = listener.onAccept();
            int newLinkId = LibraryLoader.getInstance().addLink(true, serverSocketChannel, newListener);
            // Recorded here so that closeAll can close this link later.
            acceptedLinks.add(newLinkId);

            // Called only after addLink, so the listener receives the real link id.
            newListener.onConnected(newLinkId);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void closeAll() {
        for (Integer linkId : acceptedLinks) {
            LibraryLoader.getInstance().close(linkId);
        }
    }
}
