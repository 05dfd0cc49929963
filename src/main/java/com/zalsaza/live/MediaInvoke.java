/*
 * Each builder makes a new Pack, writes the arguments one at a time in the order of its chained
 * calls, and then calls event(), which copies exactly the bytes written into a MediaInvokeEvent
 * tagged with the call type. Calls with no arguments skip Pack and use empty(). No state is shared
 * between builders, because every call owns its own Pack. The byte layout follows the order of the
 * chained writes, not the parameter names, so reordering a chain changes what the engine reads.
 * unpack is the read side for the engine's events.
 */
package com.zalsaza.live;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;

/**
 * The calls ChannelSession makes into the media engine (HandleInvokeEvent): each builder gives the
 * call's type and its arguments packed little-endian in argument order (byte[] and int[] as a
 * length and the items, maps as a count and the pairs, booleans as one byte).
 * The engine's events back (handleMediaEvent) are packed the same way; their types are the EVT_
 * constants.
 */
public class MediaInvoke {
    /**
     * These are the call type codes carried in MediaInvokeEvent.evtType. Changing a value changes
     * the code sent for that call.
     */
    public static final int CREATE = 1;
    public static final int RELEASE = 2;
    public static final int LOGIN = 3;
    public static final int UNPREPARE = 4;
    public static final int SWITCH_CHANNEL_VOICE = 5;
    public static final int DIAGNOSE_AUDIO = 6;
    public static final int IS_CHANNEL_VOICE_ENABLED = 7;
    public static final int OPEN_MIC = 8;
    public static final int CLOSE_MIC = 9;
    public static final int CONNECT_MIC = 10;
    public static final int DISCONNECT_MIC = 11;
    public static final int IS_MIC_OPENED = 12;
    public static final int START_ENCODED_VIDEO_LIVE = 13;
    public static final int STOP_ENCODED_VIDEO_LIVE = 14;
    public static final int PUSH_ENCODED_VIDEO_DATA = 15;
    public static final int START_ENCODED_AUDIO_LIVE = 16;
    public static final int STOP_ENCODED_AUDIO_LIVE = 17;
    public static final int PUSH_ENCODED_AUDIO_DATA = 18;
    public static final int PUSH_PCM_AUDIO_DATA = 19;
    public static final int PUSH_OUTER_AUDIO_DATA = 20;
    public static final int SIGNAL_TO_MEDIA = 21;
    public static final int SIGNAL_BROADCAST = 22;
    public static final int MEDIA_TO_SIGNAL_PING_RES = 23;
    public static final int PROTO_LINK_CONNECTED = 24;
    public static final int ADD_VIDEO_VIEW = 25;
    public static final int REMOVE_VIDEO_VIEW = 26;
    public static final int ADD_RENDER_FRAME_BUFFER = 27;
    public static final int REMOVE_RENDER_FRAME_BUFFER = 28;
    public static final int NETWORK_STATE_CHANGE = 29;
    public static final int OPEN_VIDEO_STREAM = 30;
    public static final int CLOSE_VIDEO_STREAM = 31;
    public static final int CHANGE_CODE_RATE = 32;
    public static final int START_VIDEO_RECORD = 33;
    public static final int STOP_VIDEO_RECORD = 34;
    public static final int SET_VIDEO_WATER_MARK = 35;
    public static final int VIDEO_LIVE_OPEN = 36;
    public static final int VIDEO_LIVE_CLOSE = 37;
    public static final int PAUSE_CAMERA_CAPTURE = 38;
    public static final int RESUME_CAMERA_CAPTURE = 39;
    public static final int VIDEO_LIVE_START = 40;
    public static final int VIDEO_LIVE_STOP = 41;
    public static final int UPDATE_TOKEN = 42;
    public static final int SET_CONFIGS = 43;
    public static final int SEND_CHAT_TEXT = 44;
    public static final int SWITCH_CAMERA = 45;
    public static final int GET_COMMON_CONFIG = 46;
    public static final int GET_ACTUALLY_BITRATE = 47;
    public static final int GET_ACTUALLY_FPS = 48;
    public static final int PUSH_BITRATE = 49;
    public static final int SET_EXTRA_META_DATA = 50;
    public static final int SWITCH_CHANNEL_VOICE_BY_UID = 51;
    public static final int VIEW_PLAY_EVENT = 52;
    public static final int VIDEO_RENDER_NOTIFY = 53;
    public static final int VIDEO_RENDER_EVENT = 54;

    /** Engine event: video link state {int state}. */
    public static final int EVT_VIDEO_LINK_INFO = 101;
    /** Engine event: a video stream {long userGroupId, long streamId, long publishId, int state}. */
    public static final int EVT_VIDEO_STREAM_INFO = 102;
    /** Engine event: audio link state {int state}. */
    public static final int EVT_AUDIO_LINK_INFO = 201;

    /**
     * Holds one call's type and its packed argument bytes. Both fields are public and mutable.
     */
    public static class MediaInvokeEvent {
        public int evtType;
        public byte[] data;

        public MediaInvokeEvent(int evtType, byte[] data) {
            this.evtType = evtType;
            this.data = data;
        }
    }

    /**
     * One entry of videoRenderEvent, packed as four longs, which is 32 bytes per entry.
     */
    public static class VideoRenderNotify {
        public long userGroupId;
        public long streamId;
        public long pts;
        public long timestamp;

        public VideoRenderNotify(long userGroupId, long streamId, long pts, long timestamp) {
            this.userGroupId = userGroupId;
            this.streamId = streamId;
            this.pts = pts;
            this.timestamp = timestamp;
        }
    }

    /**
     * Packs values little-endian.
     */
    static class Pack {
        /**
         * The buffer starts at 64 bytes and is replaced by a larger one in room() when a write
         * would not fit.
         */
        private ByteBuffer buf = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

        /**
         * Grows the buffer to (capacity + n) * 2, which always leaves room for n more bytes. For
         * example, with capacity 64, 60 bytes written and a long to add, 4 bytes remain, which is
         * less than 8. The new capacity is (64 + 8) * 2 = 144, and the 60 bytes are carried over
         * at the same position.
         */
        private void room(int n) {
            if (buf.remaining() < n) {
                ByteBuffer bigger = ByteBuffer.allocate((buf.capacity() + n) * 2).order(ByteOrder.LITTLE_ENDIAN);
                // The flip limits the copy to the bytes written so far, from 0 up to the old
                // position. Without it, put would copy the unused tail instead.
                buf.flip();
                bigger.put(buf);
                buf = bigger;
            }
        }

        /**
         * Writes 4 bytes, lowest byte first. For example, 1 becomes 01 00 00 00.
         */
        Pack i(int v) {
            room(4);
            buf.putInt(v);
            return this;
        }

        /**
         * Writes 8 bytes, lowest byte first.
         */
        Pack l(long v) {
            room(8);
            buf.putLong(v);
            return this;
        }

        /**
         * Writes a single byte, 1 for true and 0 for false.
         */
        Pack b(boolean v) {
            room(1);
            buf.put((byte) (v ? 1 : 0));
            return this;
        }

        /**
         * Writes the length as an int, then the raw bytes. A null array and an empty one both
         * write length 0 and nothing after it, so the engine cannot tell them apart. For example,
         * {7, 8} becomes 02 00 00 00 07 08.
         */
        Pack bytes(byte[] v) {
            int n = v == null ? 0 : v.length;
            i(n);
            // The room check comes after i(n), which may already have grown the buffer for the
            // length field.
            room(n);
            if (n > 0) {
                buf.put(v);
            }
            return this;
        }

        /**
         * Writes the count, then each item as an int. Each i() checks its own room, so no room
         * check is needed up front. Null is written as count 0.
         */
        Pack ints(int[] v) {
            int n = v == null ? 0 : v.length;
            i(n);
            for (int k = 0; k < n; k++) {
                i(v[k]);
            }
            return this;
        }

        /**
         * Copies exactly position() bytes into a new array. After the flip the Pack is no longer
         * set up for writing, so event is always the last call of a chain.
         */
        MediaInvokeEvent event(int type) {
            byte[] out = new byte[buf.position()];
            buf.flip();
            buf.get(out);
            return new MediaInvokeEvent(type, out);
        }
    }

    /**
     * Calls without arguments carry a zero-length array, never null.
     */
    private static MediaInvokeEvent empty(int type) {
        return new MediaInvokeEvent(type, new byte[0]);
    }

    /** Reads an event's data, little-endian. */
    public static ByteBuffer unpack(byte[] data) {
        // Null data gives an empty buffer, so a read throws BufferUnderflowException rather than a
        // NullPointerException. An EVT_VIDEO_STREAM_INFO payload is read with three getLong calls
        // and one getInt, 28 bytes in all.
        return ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * The payload is 4 bytes, the mode alone.
     */
    public static MediaInvokeEvent createInfo(int mode) {
        return new Pack().i(mode).event(CREATE);
    }

    public static MediaInvokeEvent releaseInfo() {
        return empty(RELEASE);
    }

    /**
     * The layout is six ints (24 bytes), then imsi (8 bytes), then authKey as a length plus its
     * bytes. A 16-byte key gives 24 + 8 + 4 + 16 = 52 bytes.
     */
    public static MediaInvokeEvent loginInfo(int appid, int uid, int sid, int wanIp, int wanIsp, int areaType, long imsi, byte[] authKey) {
        return new Pack().i(appid).i(uid).i(sid).i(wanIp).i(wanIsp).i(areaType).l(imsi).bytes(authKey).event(LOGIN);
    }

    public static MediaInvokeEvent unPrepareInfo() {
        return empty(UNPREPARE);
    }

    public static MediaInvokeEvent switchChannelVoiceInfo(boolean enableSend) {
        return new Pack().b(enableSend).event(SWITCH_CHANNEL_VOICE);
    }

    public static MediaInvokeEvent diagnoseAudioIssueInfo(int type) {
        return new Pack().i(type).event(DIAGNOSE_AUDIO);
    }

    public static MediaInvokeEvent isChannelVoiceEnabledInfo() {
        return empty(IS_CHANNEL_VOICE_ENABLED);
    }

    public static MediaInvokeEvent openMicInfo() {
        return empty(OPEN_MIC);
    }

    public static MediaInvokeEvent closeMicphoneInfo() {
        return empty(CLOSE_MIC);
    }

    public static MediaInvokeEvent ConnectMic() {
        return empty(CONNECT_MIC);
    }

    public static MediaInvokeEvent DisConnectMic() {
        return empty(DISCONNECT_MIC);
    }

    public static MediaInvokeEvent isMicphoneOpenedInfo() {
        return empty(IS_MIC_OPENED);
    }

    /**
     * The payload is seven ints, 28 bytes, in exactly this order.
     */
    public static MediaInvokeEvent startEncodedVideoLive(int appId, int width, int height, int fps, int bps, int gop, int mode) {
        return new Pack().i(appId).i(width).i(height).i(fps).i(bps).i(gop).i(mode).event(START_ENCODED_VIDEO_LIVE);
    }

    public static MediaInvokeEvent stopEncodedVideoLive(int appId) {
        return new Pack().i(appId).event(STOP_ENCODED_VIDEO_LIVE);
    }

    /**
     * A 16-byte header of four ints comes first, then the frame as a length and its bytes. A
     * 10000-byte frame finds only 44 bytes left after the 20 bytes before it, so the buffer grows
     * once to (64 + 10000) * 2 = 20128.
     */
    public static MediaInvokeEvent pushEncodedVideoData(int type, int frameIndex, int dts, int pts, byte[] data) {
        return new Pack().i(type).i(frameIndex).i(dts).i(pts).bytes(data).event(PUSH_ENCODED_VIDEO_DATA);
    }

    public static MediaInvokeEvent startEncodedAudioLive(int sampleRate, int channel) {
        return new Pack().i(sampleRate).i(channel).event(START_ENCODED_AUDIO_LIVE);
    }

    public static MediaInvokeEvent stopEncodedAudioLive() {
        return empty(STOP_ENCODED_AUDIO_LIVE);
    }

    public static MediaInvokeEvent pushEncodedAudioData(int dts, int pts, byte[] data) {
        return new Pack().i(dts).i(pts).bytes(data).event(PUSH_ENCODED_AUDIO_DATA);
    }

    /**
     * The PCM data sits between channelQuality and pts, following the parameter order. This is not
     * the same layout as pushOuterAudioData.
     */
    public static MediaInvokeEvent pushPcmAudioData(int dts, int channelQuality, byte[] data, int pts) {
        return new Pack().i(dts).i(channelQuality).bytes(data).i(pts).event(PUSH_PCM_AUDIO_DATA);
    }

    /**
     * The data comes first here, then pts, channelQuality and dts, which is the reverse of the int
     * order in pushPcmAudioData.
     */
    public static MediaInvokeEvent pushOuterAudioData(byte[] data, int pts, int channelQuality, int dts) {
        return new Pack().bytes(data).i(pts).i(channelQuality).i(dts).event(PUSH_OUTER_AUDIO_DATA);
    }

    public static MediaInvokeEvent signal2MediaInfo(int cmdid, byte[] cmd) {
        return new Pack().i(cmdid).bytes(cmd).event(SIGNAL_TO_MEDIA);
    }

    public static MediaInvokeEvent signalBroadcast(byte[] cmd) {
        return new Pack().bytes(cmd).event(SIGNAL_BROADCAST);
    }

    /**
     * The payload is one int and four longs, 36 bytes.
     */
    public static MediaInvokeEvent media2SignalPingRes(int pingId, long transId, long dnsTime, long connectTime, long rtt) {
        return new Pack().i(pingId).l(transId).l(dnsTime).l(connectTime).l(rtt).event(MEDIA_TO_SIGNAL_PING_RES);
    }

    public static MediaInvokeEvent onProtoLinkConnectedInfo(int serviceId) {
        return new Pack().i(serviceId).event(PROTO_LINK_CONNECTED);
    }

    /**
     * The view context goes as a single long, 8 bytes.
     */
    public static MediaInvokeEvent addVideoViewInfo(long viewContext) {
        return new Pack().l(viewContext).event(ADD_VIDEO_VIEW);
    }

    public static MediaInvokeEvent removeVideoViewInfo(long viewContext) {
        return new Pack().l(viewContext).event(REMOVE_VIDEO_VIEW);
    }

    public static MediaInvokeEvent addRenderFrameBufferInfo(long bufferContext) {
        return new Pack().l(bufferContext).event(ADD_RENDER_FRAME_BUFFER);
    }

    public static MediaInvokeEvent removeRenderFrameBufferInfo(long bufferContext) {
        return new Pack().l(bufferContext).event(REMOVE_RENDER_FRAME_BUFFER);
    }

    public static MediaInvokeEvent onNetworkStateChangeInfo(int network) {
        return new Pack().i(network).event(NETWORK_STATE_CHANGE);
    }

    public static MediaInvokeEvent openVideoStreamInfo(long userGroupId, long streamId) {
        return new Pack().l(userGroupId).l(streamId).event(OPEN_VIDEO_STREAM);
    }

    public static MediaInvokeEvent closeVideoStreamInfo(long userGroupId, long streamId) {
        return new Pack().l(userGroupId).l(streamId).event(CLOSE_VIDEO_STREAM);
    }

    public static MediaInvokeEvent changeCodeRateInfo(int rate, int appid) {
        return new Pack().i(rate).i(appid).event(CHANGE_CODE_RATE);
    }

    /**
     * The layout is appid, then saveUrl as a length and its bytes, then multicastId, then
     * channelIds as a count and its ints. A null channelIds is sent as count 0.
     */
    public static MediaInvokeEvent startVideoRecordInfo(int appid, byte[] saveUrl, int multicastId, int[] channelIds) {
        return new Pack().i(appid).bytes(saveUrl).i(multicastId).ints(channelIds).event(START_VIDEO_RECORD);
    }

    public static MediaInvokeEvent stopVideoRecordInfo(int appid) {
        return new Pack().i(appid).event(STOP_VIDEO_RECORD);
    }

    /**
     * The key goes first, as a length and its bytes, followed by five ints.
     */
    public static MediaInvokeEvent setVideoWaterMarkInfo(byte[] key, int quality, int rect, int offsetX, int offsetY, int origin) {
        return new Pack().bytes(key).i(quality).i(rect).i(offsetX).i(offsetY).i(origin).event(SET_VIDEO_WATER_MARK);
    }

    public static MediaInvokeEvent videoLiveOpenInfo(int width, int height, int cameraFacing) {
        return new Pack().i(width).i(height).i(cameraFacing).event(VIDEO_LIVE_OPEN);
    }

    public static MediaInvokeEvent videoLiveCloseInfo() {
        return empty(VIDEO_LIVE_CLOSE);
    }

    public static MediaInvokeEvent pauseCameraCaptureInfo() {
        return empty(PAUSE_CAMERA_CAPTURE);
    }

    public static MediaInvokeEvent resumeCameraCaptureInfo() {
        return empty(RESUME_CAMERA_CAPTURE);
    }

    public static MediaInvokeEvent videoLiveStartInfo(int appid) {
        return new Pack().i(appid).event(VIDEO_LIVE_START);
    }

    public static MediaInvokeEvent videoLiveStopInfo(int appid) {
        return new Pack().i(appid).event(VIDEO_LIVE_STOP);
    }

    public static MediaInvokeEvent updateTokenInfo(byte[] token) {
        return new Pack().bytes(token).event(UPDATE_TOKEN);
    }

    /**
     * The count comes first, then each key and value as ints, in the map's entrySet iteration
     * order. For the map {1 -> 5} the pairs part is 01 00 00 00 01 00 00 00 05 00 00 00. A null
     * map is sent as count 0 with no pairs.
     */
    public static MediaInvokeEvent setConfigsInfo(int appid, Map<Integer, Integer> configs) {
        Pack p = new Pack().i(appid).i(configs == null ? 0 : configs.size());
        if (configs != null) {
            for (Map.Entry<Integer, Integer> e : configs.entrySet()) {
                p.i(e.getKey()).i(e.getValue());
            }
        }
        return p.event(SET_CONFIGS);
    }

    public static MediaInvokeEvent sendChatTextInfo(int key1, int key2, byte[] text) {
        return new Pack().i(key1).i(key2).bytes(text).event(SEND_CHAT_TEXT);
    }

    public static MediaInvokeEvent switchCameraInfo(boolean front) {
        return new Pack().b(front).event(SWITCH_CAMERA);
    }

    public static MediaInvokeEvent getCommonConfigInfo(int key, int defaultValue) {
        return new Pack().i(key).i(defaultValue).event(GET_COMMON_CONFIG);
    }

    public static MediaInvokeEvent getActuallyBitrateInfo() {
        return empty(GET_ACTUALLY_BITRATE);
    }

    public static MediaInvokeEvent getActuallyFps() {
        return empty(GET_ACTUALLY_FPS);
    }

    public static MediaInvokeEvent pushBitrate(int bitrate) {
        return new Pack().i(bitrate).event(PUSH_BITRATE);
    }

    /**
     * Each Byte key is widened to an int and takes 4 bytes. A negative key is sign-extended, so
     * (byte) -1 becomes FF FF FF FF. A null map is sent as count 0.
     */
    public static MediaInvokeEvent SetExtraMetaData(Map<Byte, Integer> extraMetaData) {
        Pack p = new Pack().i(extraMetaData == null ? 0 : extraMetaData.size());
        if (extraMetaData != null) {
            for (Map.Entry<Byte, Integer> e : extraMetaData.entrySet()) {
                p.i(e.getKey()).i(e.getValue());
            }
        }
        return p.event(SET_EXTRA_META_DATA);
    }

    /**
     * The payload is an int followed by one byte, 5 bytes.
     */
    public static MediaInvokeEvent switchChannelVoiceByUidInfo(int uid, boolean enableSend) {
        return new Pack().i(uid).b(enableSend).event(SWITCH_CHANNEL_VOICE_BY_UID);
    }

    /**
     * The layout is two longs, an int and then a long, 28 bytes.
     */
    public static MediaInvokeEvent viewPlayEvent(long userGroupId, long streamId, int eventType, long happenTime) {
        return new Pack().l(userGroupId).l(streamId).i(eventType).l(happenTime).event(VIEW_PLAY_EVENT);
    }

    /**
     * The payload is four longs, 32 bytes. This matches one entry of videoRenderEvent, but without
     * the leading count.
     */
    public static MediaInvokeEvent videoRenderNotify(long userGroupId, long streamId, long pts, long timestamp) {
        return new Pack().l(userGroupId).l(streamId).l(pts).l(timestamp).event(VIDEO_RENDER_NOTIFY);
    }

    /**
     * The count comes first, then 32 bytes per entry. With 3 entries the second one ends at 68
     * bytes, so the first long of the third entry grows the buffer to (64 + 8) * 2 = 144. The
     * total is 4 + 96 = 100 bytes. A null list is sent as count 0.
     */
    public static MediaInvokeEvent videoRenderEvent(ArrayList<VideoRenderNotify> renderList) {
        Pack p = new Pack().i(renderList == null ? 0 : renderList.size());
        if (renderList != null) {
            for (VideoRenderNotify n : renderList) {
                p.l(n.userGroupId).l(n.streamId).l(n.pts).l(n.timestamp);
            }
        }
        return p.event(VIDEO_RENDER_EVENT);
    }
}
