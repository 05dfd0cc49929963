package com.zalsaza.live.engine;

/**
 * Control of the stand-in media engine (stubs/native/ZalsaZaLive.c), for the stand-in game and
 * the tests: what a real engine learns from the media servers. Needs the engine loaded
 * (ChannelSession.loadLibraries, done by YCMedia.init).
 */
public class StandInEngine {
    /** Stream state of publishStream: started. */
    public static final int STREAM_START = 1;
    /** Stream state of publishStream: stopped. */
    public static final int STREAM_STOP = 3;

    /**
     * A channel member (a stand-in player) starts or stops sending video; the engine announces it
     * to the logged-in session as a video stream event.
     */
    public static native void publishStream(long uid, int state);

    /** Whether the session subscribes the stream. */
    public static native boolean isSubscribed(long streamId);

    /** Whether the uid's voice is played. */
    public static native boolean isVoiceOn(int uid);
}
