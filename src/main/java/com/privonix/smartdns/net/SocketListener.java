/*
 * Callbacks a connection uses to report data, connect, disconnect and timer events. onAccept
 * supplies the listener for each newly accepted link.
 */
package com.privonix.smartdns.net;

import java.nio.ByteBuffer;

public interface SocketListener {
    public void onData(ByteBuffer aData);
    public void onConnected(int linkId);
    public void onDisconnected();
    public SocketListener onAccept();
    public void onTimer(int timerId);
}
