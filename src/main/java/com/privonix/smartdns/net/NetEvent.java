package com.privonix.smartdns.net;

/**
 * A command for the network thread. Type codes: 4 listen, 5 connect, 6 close, 8 send, 9 timer,
 * 10 check (see NetThread).
 */
public class NetEvent {
    public static final int LISTEN = 4;
    public static final int CONNECT = 5;
    public static final int CLOSE = 6;
    public static final int SEND = 8;
    public static final int TIMER = 9;
    public static final int CHECK = 10;

    public int type;
    public int linkId;
    public String host;
    public short port;
    public byte[] data;
    public int timerId;
    public int interval;

    public NetEvent(int type, int linkId) {
        this.type = type;
        this.linkId = linkId;
    }
}
