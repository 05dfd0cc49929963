package com.yy.werewolf.app;

/**
 * The server's time, kept as an offset from the local clock. Each calibration takes the middle of
 * the request's round trip as the moment the server stamped its answer.
 */
public enum ServerClock {
    INSTANCE;

    private volatile long offsetMillis;

    public void calibrate(long sentMillis, long receivedMillis, long serverMillis) {
        offsetMillis = serverMillis - (sentMillis + receivedMillis) / 2;
    }

    public long getServerMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }
}
