package com.zalsaza.live;

/**
 * Message objects YCMedia posts to the handlers added with addMsgHandler; Message.what names the
 * type.
 */
public class YCMessage {
    /** what of VideoLinkInfo */
    public static final int MSG_VIDEO_LINK_INFO = 101;
    /** what of VideoStreamInfo */
    public static final int MSG_VIDEO_STREAM_INFO = 102;
    /** what of AudioLinkInfo */
    public static final int MSG_AUDIO_LINK_INFO = 201;

    /** Link states: 1 connected, 0 disconnected. Stream states: 1 arrived, 3 stopped. */
    public static final int LINK_CONNECTED = 1;
    public static final int LINK_DISCONNECTED = 0;
    public static final int STREAM_ARRIVE = 1;
    public static final int STREAM_STOP = 3;

    public static class VideoLinkInfo {
        public int state;

        public VideoLinkInfo(int state) {
            this.state = state;
        }
    }

    public static class AudioLinkInfo {
        public int state;

        public AudioLinkInfo(int state) {
            this.state = state;
        }
    }

    /**
     * A video stream of the channel; the publisher's uid is the high 32 bits of streamId.
     */
    public static class VideoStreamInfo {
        public long userGroupId;
        public long streamId;
        public long publishId;
        public int state;
        public int audoSubscribe;

        public VideoStreamInfo() {
        }
    }
}
