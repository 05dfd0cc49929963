package com.zalsaza.live;

/**
 * Message objects YCMedia posts to the handlers added with addMsgHandler; Message.what names the
 * type: 101 VideoLinkInfo, 201 AudioLinkInfo (state 1 connected), 102 VideoStreamInfo (state 1
 * arrived, 3 stopped).
 */
public class YCMessage {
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
