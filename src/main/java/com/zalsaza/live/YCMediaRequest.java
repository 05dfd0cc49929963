/*
 * Defines the request objects that describe one media or session operation each, such as login,
 * microphone and camera control, publishing and subscribing video, pushing raw or encoded audio
 * and video frames, recording and chat. Every nested class implements the YCMethodRequest
 * interface declared at the end of the outer class. Through it each request reports a tag string,
 * an integer method id taken from the interface's constant table, and an isAsync flag. A receiver
 * can branch on getMethodId and then read the payload through the getters of the concrete class.
 * The requests share no state: each holds only the values passed to its constructor, and YCLogin
 * can also be changed through its setters.
 */
package com.zalsaza.live;

import com.zalsaza.live.video.YCSpVideoView;
import com.zalsaza.live.video.YCVideoView;

import java.util.Map;
import java.util.Set;

/**
 * Has no fields or methods of its own and is used only as an enclosing namespace for the static
 * nested request types and the interface.
 */
public class YCMediaRequest {
    /**
     * Asynchronous request whose id is PUSH_OUTER_AUDIO_DATA (112). Like every class here, it can
     * name the constant without qualification because implementing YCMethodRequest brings the
     * interface constants into scope.
     */
    public static class YCPushOuterAudioData implements YCMethodRequest {
        /**
         * The array is kept by reference and never copied, so writes the caller makes to it after
         * construction show through getAudioData.
         */
        private byte[] data = null;
        /**
         * Stored separately from the array and never compared with data.length, so a reader gets
         * whatever count the caller passed.
         */
        private int length = 0;
        private int sampleRate = 0;
        private int channel = 0;
        private int enable = 0;
        /**
         * Parameter order is data, length, sampleRate, channel, enable; the last four are all
         * ints, so swapped arguments still compile.
         */
        public YCPushOuterAudioData(byte[] data,int length,int sampleRate,int channel,int enable)
        {
            this.data = data;
            this.length = length;
            this.sampleRate = sampleRate;
            this.channel = channel;
            this.enable = enable;
        }
        @Override
        public String getTag() {
            return "PushOuterAudioData";
        }
        @Override
        public int getMethodId() {
            return PUSH_OUTER_AUDIO_DATA;
        }
        @Override
        public boolean isAsync() {
            return true;
        }
        public byte[] getAudioData(){return this.data;}
        public int getLength(){return this.length;}
        public int getSampleRate(){return this.sampleRate;}
        public int getChannel(){return this.channel;}
        public int getEnable(){return this.enable;}
    }
    /**
     * Asynchronous request with id PUSH_PCM_AUDIO_DATA (111), carrying a PCM buffer, its declared
     * length, a path number, a timestamp and a denoise flag.
     */
    public static class YCPushPcmAudioData implements YCMethodRequest {
        private byte[] data = null;
        private int iDataLen = 0;
        private int pathNum = 0;
        /**
         * A 32-bit int passed through unchanged, with no unit conversion or wrap handling in this
         * class.
         */
        private int timeStamp = 0;
        /**
         * Kept as an int flag rather than a boolean, so any integer value the caller passes is
         * stored as is.
         */
        private int denoiseEnable = 0;
        public YCPushPcmAudioData(byte[] data,int iDataLen,int pathNum,int timeStamp,int denoiseEnable)
        {
            this.data = data;
            this.iDataLen = iDataLen;
            this.pathNum = pathNum;
            this.timeStamp = timeStamp;
            this.denoiseEnable = denoiseEnable;
        }
        @Override
        public String getTag() {
            return "PushPcmAudioData";
        }
        @Override
        public int getMethodId() {
            return PUSH_PCM_AUDIO_DATA;
        }
        @Override
        public boolean isAsync() {
            return true;
        }
        public byte[] getAudioData(){return this.data;}
        public int getDataLen(){return this.iDataLen;}
        public int getPathNum(){return this.pathNum;}
        public int getTimeStamp(){return this.timeStamp;}
        public int getDenoiseEnable(){return this.denoiseEnable;}
    }
    /**
     * Asynchronous request with id PUSH_ENCODED_AUDIO_DATA (110), carrying an already-encoded
     * audio frame together with its codec id and timestamp.
     */
    public static class YCPushEncodedAudioData implements YCMethodRequest {
        private byte[] data = null;
        private int iDataLen = 0;
        /**
         * Passed through untouched; this class does not check it against any list of codec ids.
         */
        private int iRawCodecId = 0;
        private int timeStamp = 0;
        public YCPushEncodedAudioData(byte[] data,int iDataLen,int iRawCodecId,int timeStamp)
        {
            this.data = data;
            this.iDataLen = iDataLen;
            this.iRawCodecId = iRawCodecId;
            this.timeStamp = timeStamp;
        }
        @Override
        public String getTag() {
            return "PushEncodedAudioData";
        }
        @Override
        public int getMethodId() {
            return PUSH_ENCODED_AUDIO_DATA;
        }
        @Override
        public boolean isAsync() {
            return true;
        }
        public byte[] getAudioData(){return this.data;}
        public int getDataLen(){return this.iDataLen;}
        public int getRawCodecId(){return this.iRawCodecId;}
        public int getTimeStamp(){return this.timeStamp;}
    }
    /**
     * Payload-free asynchronous request with id STOP_ENCODED_AUDIO_LIVE (109); each instance
     * carries only its id, tag and flag.
     */
    public static class YCStopEncodedAudioLive implements YCMethodRequest {
        public YCStopEncodedAudioLive()
        {

        }
        @Override
        public String getTag() {
            return "StopEncodedAudioLive";
        }
        @Override
        public int getMethodId() {
            return STOP_ENCODED_AUDIO_LIVE;
        }
        @Override
        public boolean isAsync() {
            return true;
        }
    }
    /**
     * Asynchronous request with id START_ENCODED_AUDIO_LIVE (108). It stores the audio format that
     * the encoded audio pushes are described by.
     */
    public static class YCStartEncodedAudioLive implements YCMethodRequest {
        private int channels = 0;
        private int sampleRate = 0;
        /**
         * Takes channels before sampleRate, which is the reverse of YCPushOuterAudioData's
         * sampleRate-then-channel order; both are ints, so mixing them up is not caught at compile
         * time.
         */
        public YCStartEncodedAudioLive(int channels,int sampleRate)
        {
            this.channels = channels;
            this.sampleRate = sampleRate;
        }

        @Override
        public String getTag() {
            return "StartEncodedAudioLive";
        }
        @Override
        public int getMethodId() {
            return START_ENCODED_AUDIO_LIVE;
        }
        @Override
        public boolean isAsync() {
            return true;
        }

        public int getChannels(){return this.channels;}
        public int getSampleRate(){return this.sampleRate;}
    }
    /**
     * Asynchronous request with id PUSH_ENCODED_VIDEO_DATA (223) for one encoded video frame. Its
     * tag string equals the one YCStartEncodedVideoLive returns, so only the method id (223 versus
     * 221) tells the two apart.
     */
    public static class YCPushEncodedVideoData implements YCMethodRequest {
        private byte[] data = null;
        private int len = 0;
        /**
         * pts and dts are stored as separate ints with no ordering check between them.
         */
        private int pts = 0;
        private int dts = 0;
        private int frameType = 0;
        private int encodeType = 0;
        /**
         * Arguments are data, len, pts, dts, frameType, encodeType; the five ints share a type, so
         * their order must match exactly.
         */
        public YCPushEncodedVideoData(byte[] data,int len,int pts,int dts,int frameType,int encodeType)
        {
            this.data = data;
            this.len = len;
            this.pts = pts;
            this.dts = dts;
            this.frameType = frameType;
            this.encodeType = encodeType;
        }
        @Override
        public String getTag() {
            return "StartEncodedVideoLive";
        }
        @Override
        public int getMethodId() {
            return PUSH_ENCODED_VIDEO_DATA;
        }
        @Override
        public boolean isAsync() {
            return true;
        }
        public int getDataLen(){return this.len;}
        public int getPts(){return this.pts;}
        public int getDts(){return this.dts;}
        public int getFrameType(){return this.frameType;}
        public int getEncodeType(){return this.encodeType;}
        public byte[] getVideoData(){return this.data;}
    }

    /**
     * Asynchronous request with id STOP_ENCODED_VIDEO_LIVE (222); its only payload is the appid
     * passed in.
     */
    public static class YCStopEncodedVideoLive implements YCMethodRequest {
        private int appid = 0;
        public YCStopEncodedVideoLive(int appid)
        {
            this.appid = appid;
        }
        @Override
        public String getTag() {
            return "StopEncodedVideoLive";
        }
        @Override
        public int getMethodId() {
            return STOP_ENCODED_VIDEO_LIVE;
        }
        @Override
        public boolean isAsync() {
            return true;
        }
        public int getAppid (){return this.appid;}
    }
    /**
     * Asynchronous request with id START_ENCODED_VIDEO_LIVE (221), carrying the stream settings as
     * six ints.
     */
    public static class YCStartEncodedVideoLive implements YCMethodRequest {
        private int appid = 0;
        private int encodeType = 0;
        private int videoWidth = 0;
        private int videoHeight = 0;
        private int frameRate = 0;
        private int bitrate = 0;
        /**
         * All six parameters are ints in the order appid, encodeType, videoWidth, videoHeight,
         * frameRate, bitrate, so a transposed width and height, for example, still compiles and is
         * stored as given.
         */
        public YCStartEncodedVideoLive(int appid,int encodeType,int videoWidth,int videoHeight,int frameRate,int bitrate)
        {
            this.appid = appid;
            this.encodeType = encodeType;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
        }
        @Override
        public String getTag() {
            return "StartEncodedVideoLive";
        }
        @Override
        public int getMethodId() {
            return START_ENCODED_VIDEO_LIVE;
        }
        @Override
        public boolean isAsync() {
            return true;
        }
        public int getAppid(){return this.appid;}
        public int getEncodeType(){return this.encodeType;}
        public int getVideoWidth(){return this.videoWidth;}
        public int getVideoHeight(){return this.videoHeight;}
        public int getFrameRate(){return this.frameRate;}
        public int getBitrate(){return this.bitrate;}
    }
    public static class YCMuteAudioByUid implements YCMethodRequest {
        private int mUid = 0;
        private int mEnable = 0;
        /**
         * bEnable is an int, not a boolean, and is kept exactly as passed.
         */
        public YCMuteAudioByUid(int uid,int bEnable)
        {
            mUid = uid;
            mEnable = bEnable;
        }

        public String getTag() {
            return "YCMuteAudioByUid";
        }
        public int getMethodId() {
            return SWITCH_VOICE_BY_UID;
        }
        public boolean isAsync() {
            return true;
        }
        public int getUid(){return mUid;}
        public int getEnable(){return mEnable;}
    }

    /**
     * Asynchronous request with id SET_EXTTRA_META_DATA (220), carrying a map from byte keys to
     * integer values.
     */
    public static class YCSetExtraMetaData implements YCMethodRequest {
        private Map<Byte, Integer> mMetaDatas;

        /**
         * Stores the caller's map reference directly, so later changes to that map, or a null
         * argument, are what getMetaDatas returns.
         */
        public YCSetExtraMetaData(Map<Byte, Integer> metaDatas) {
            mMetaDatas = metaDatas;
        }

        public String getTag() {
            return "YCSetExtraMetaData";
        }

        public int getMethodId() {
            return SET_EXTTRA_META_DATA;
        }

        public boolean isAsync() {
            return true;
        }

        public Map<Byte, Integer> getMetaDatas() {
            return mMetaDatas;
        }
    }
    /**
     * Asynchronous request with id CHANGE_VIDEO_CODE_RATE (212), carrying a single int rate.
     */
    public static class YCChangeVideoCodeRate implements YCMethodRequest {
        private int mCodeRate;
        public YCChangeVideoCodeRate(int codeRate)
        {
            mCodeRate = codeRate;
        }
        public String getTag() {
            return "YCChangeVideoCodeRate";
        }

        public int getMethodId() {
            return CHANGE_VIDEO_CODE_RATE;
        }

        public boolean isAsync() {
            return true;
        }
        public int getCodeRate(){return mCodeRate;}
    }

    /**
     * Has no fields and only the implicit no-argument constructor; its id is STOP_SERVER_RECORD
     * (211).
     */
    public static class YCStopServerRecord implements YCMethodRequest {

        public String getTag() {
            return "YCStopServerAVRecord";
        }

        public int getMethodId() {
            return STOP_SERVER_RECORD;
        }

        public boolean isAsync() {
            return true;
        }

    }

    /**
     * Asynchronous request with id START_SERVER_RECORD (210), carrying a mode, a business id
     * string and a set of user ids.
     */
    public static class YCStartServerRecord implements YCMethodRequest {
        private final int mMode;
        private final String mBusinessId;
        /**
         * The reference is final, but the set itself is the caller's object, so its contents can
         * still change after construction.
         */
        private final Set<Integer> mRecordUidSet;

        public YCStartServerRecord(int mode, String businessId, Set<Integer> uidSet) {
            mMode = mode;
            mBusinessId = businessId;
            mRecordUidSet = uidSet;
        }

        public String getTag() {
            return "YCStartServerAVRecord";
        }

        public int getMethodId() {
            return START_SERVER_RECORD;
        }

        public boolean isAsync() {
            return true;
        }
        public int getMode() {return mMode;}
        public String getBusinessId() {return mBusinessId;}
        public Set<Integer> getRecordUidSet() {return mRecordUidSet;}
    }

    /**
     * Asynchronous request whose id STOP_SUBSCRIBE_VIDEO resolves to 207: START_CAMERA 201 plus
     * six chained increments.
     */
    public static class YCStopSubscribeVideo implements YCMethodRequest {
        /**
         * Declared as a per-instance final field rather than a static constant; the same pattern
         * repeats in most classes below.
         */
        private final String TAG = "StopSubscribeVideo";
        private final long mUserGroupId;
        private final long mStreamId;

        /**
         * Takes the user group id first and the stream id second; both are long, so a swapped call
         * still compiles.
         */
        public YCStopSubscribeVideo(long user_group_id, long stream_id) {
            mUserGroupId = user_group_id;
            mStreamId = stream_id;
        }

        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return STOP_SUBSCRIBE_VIDEO;
        }

        public boolean isAsync() {
            return true;
        }

        public long getStreamId() {
            return mStreamId;
        }

        public long getUserGroupId() {
            return mUserGroupId;
        }
    }

    /**
     * Asynchronous request whose id START_SUBSCRIBE_VIDEO resolves to 206. The constructor appears
     * above the field declarations, which Java allows: TAG's initializer runs before the
     * constructor body, and the body then assigns the two final ids.
     */
    public static class YCStartSubscribeVideo implements YCMethodRequest {
        public YCStartSubscribeVideo(long user_group_id, long stream_id) {
            mUserGroupId = user_group_id;
            mStreamId = stream_id;
        }
        private final String TAG = "StartSubscribeVideo";
        private final long mUserGroupId;
        private final long mStreamId;

        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return START_SUBSCRIBE_VIDEO;
        }

        public boolean isAsync() {
            return true;
        }

        public long getUserGroupId() {
            return mUserGroupId;
        }

        public long getStreamId() {
            return mStreamId;
        }
    }

    /**
     * Payload-free asynchronous request whose id STOP_PUBLISH_VIDEO resolves to 205.
     */
    public static class YCStopPublishVideo implements YCMethodRequest {

        private final String TAG = "StopPublicVideo";

        public YCStopPublishVideo() {

        }

        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return STOP_PUBLISH_VIDEO;
        }

        public boolean isAsync() {
            return true;
    }
    }

    /**
     * Payload-free asynchronous request whose id START_PUBLISH_VIDEO resolves to 204.
     */
    public static class YCStartPublishVideo implements YCMethodRequest {

        private final String TAG = "StartPublishVideo";
        public YCStartPublishVideo() {

        }

        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return START_PUBLISH_VIDEO;
        }

        public boolean isAsync() {
            return true;
        }
    }

    /**
     * Asynchronous request whose id SWITCH_CAMERA resolves to 203; it forwards the int camera type
     * unchanged.
     */
    public static class YCSwitchCamera implements YCMethodRequest {

        private final String TAG = "SwitchCamera";

        private int mCameraType = 0;

        public YCSwitchCamera(int cameraType) {
            mCameraType = cameraType;
        }
        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return SWITCH_CAMERA;
        }

        public boolean isAsync() {
            return true;
        }

        public int getCameraType(){
            return mCameraType;
        }
    }


    /**
     * Asynchronous request with id CHANGE_TORCH_MODE (213); getTorchMode returns the on/off value
     * it was built with.
     */
    public static class YCChangeTorchMode implements YCMethodRequest {

        public YCChangeTorchMode(boolean on) {
            mOn = on;
        }
        private final String TAG = "ChangeTorchMode";
        /**
         * Package-private and not final, so code in the same package can change it after
         * construction; it is declared below the constructor that assigns it.
         */
        boolean mOn ;

        public String getTag() {
            return TAG;
        }
        public int getMethodId() {
            return CHANGE_TORCH_MODE;
        }

        public boolean isAsync() {
            return true;
        }
        public boolean getTorchMode(){
            return mOn;
        }
    }

    /**
     * One of the requests whose isAsync returns false. Its id is GET_FPS (217), and it has no
     * field to hold a result.
     */
    public static class YCGetFps implements YCMethodRequest {

        private final String TAG = "GetFps";
        @Override
        public String getTag() {
            return TAG;
        }
        @Override
        public int getMethodId() {
            return GET_FPS;
        }
        @Override
        public boolean isAsync() {
            return false;
        }
    }

    /**
     * Synchronous request with id GET_BITRATE (216); like YCGetFps, it carries no payload and no
     * result field.
     */
    public static class YCGetBitrate implements YCMethodRequest {

        private final String TAG = "GetBitrate";
        @Override
        public String getTag() {
            return TAG;
        }
        @Override
        public int getMethodId() {
            return GET_BITRATE;
        }
        @Override
        public boolean isAsync() {
            return false;
        }
    }

    /**
     * Synchronous, payload-free request with id PAUSE_ENCODE (218).
     */
    public static class YCPauseEncode implements YCMethodRequest {

        private final String TAG = "PauseEncode";
        public String getTag() {
            return TAG;
        }
        public int getMethodId() {
            return PAUSE_ENCODE;
        }
        public boolean isAsync() {
            return false;
        }
    }

    /**
     * Synchronous, payload-free request with id RESUME_ENCODE (219); its tag string is
     * StartEncode.
     */
    public static class YCResumeEncode implements YCMethodRequest {

        private final String TAG = "StartEncode";
        public String getTag() {
            return TAG;
        }
        public int getMethodId() {
            return RESUME_ENCODE;
        }
        public boolean isAsync() {
            return false;
        }
    }

    /**
     * Synchronous request with id RESUME_CAMERA_CAPTURE (225), the counterpart of
     * YCPauseCameraCapture (224).
     */
    public static class YCResumeCameraCapture implements YCMethodRequest {

        private final String TAG = "resumeCameraCapture";
        public String getTag() {
            return TAG;
        }
        public int getMethodId() {
            return RESUME_CAMERA_CAPTURE;
        }
        public boolean isAsync() {
            return false;
        }
    }

    /**
     * Synchronous, payload-free request with id PAUSE_CAMERA_CAPTURE (224).
     */
    public static class YCPauseCameraCapture implements YCMethodRequest {

        private final String TAG = "pauseCameraCapture";
        public String getTag() {
            return TAG;
        }
        public int getMethodId() {
            return PAUSE_CAMERA_CAPTURE;
        }
        public boolean isAsync() {
            return false;
        }
    }

    /**
     * Synchronous request whose id STOP_CAMERA resolves to 202 (START_CAMERA plus one).
     */
    public static class YCStopCamera implements YCMethodRequest {

        private final String TAG = "StopCamera";
        @Override
        public String getTag() {
            return TAG;
        }
        @Override
        public int getMethodId() {
            return STOP_CAMERA;
        }
        @Override
        public boolean isAsync() {
            return false;
        }
    }

    /**
     * Synchronous request with id START_CAMERA (201), the base value from which the chained video
     * ids 202 to 207 are derived.
     */
    public static class YCStartCamera implements YCMethodRequest {

        private final String TAG = "StartCamera";
        /**
         * Package-private and not final, unlike most payload fields here, so code in the same
         * package can reassign it.
         */
        int mCameraType = 0;

        public YCStartCamera(int cameraType)
        {
            mCameraType = cameraType;
        }
        @Override
        public String getTag() {
            return TAG;
        }
        @Override
        public int getMethodId() {
            return START_CAMERA;
        }
        @Override
        public boolean isAsync() {
            return false;
        }
        public int getCameraType(){
            return mCameraType;
        }
    }

    /**
     * Synchronous request with id REMOVE_SP_VIDEO_VIEW (215). It holds the view object itself in a
     * final field, so getView returns the instance that was passed in.
     */
    public static class YCRemoveSpVideoView implements YCMethodRequest {

        private final String TAG = "RemoveSpVideoView";
        private final YCSpVideoView mVideoView;


        public YCRemoveSpVideoView(final YCSpVideoView view) {
            this.mVideoView = view;
        }
        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return REMOVE_SP_VIDEO_VIEW;
        }
        public boolean isAsync() {
            return false;
        }

        public YCSpVideoView getView() {
            return mVideoView;
        }
    }

    /**
     * Synchronous request with id REMOVE_VIDEO_VIEW (209), holding the YCVideoView instance to act
     * on.
     */
    public static class YCRemoveVideoView implements YCMethodRequest {

        private final String TAG = "RemoveVideoView";
        private final YCVideoView mVideoView;


        public YCRemoveVideoView(final YCVideoView view) {
            this.mVideoView = view;
        }
        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return REMOVE_VIDEO_VIEW;
        }
        public boolean isAsync() {
            return false;
        }

        public YCVideoView getView() {
            return mVideoView;
        }
    }

    /**
     * Synchronous request with id ADD_SP_VIDEO_VIEW (214); the add/remove pairs for the two view
     * types use different ids, 214/215 and 208/209.
     */
    public static class YCAddSpVideoView implements YCMethodRequest {

        private final String TAG = "AddSpVideoView";
        private final YCSpVideoView mVideoView;


        public YCAddSpVideoView(final YCSpVideoView view) {
            this.mVideoView = view;
        }
        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return ADD_SP_VIDEO_VIEW;
        }
        public boolean isAsync() {
            return false;
        }

        public YCSpVideoView getView() {
            return mVideoView;
        }
    }

    /**
     * Synchronous request with id ADD_VIDEO_VIEW (208), holding the YCVideoView instance it was
     * given.
     */
    public static class YCAddVideoView implements YCMethodRequest {

        private final String TAG = "AddVideoView";
        private final YCVideoView mVideoView;


        public YCAddVideoView(final YCVideoView view) {
            this.mVideoView = view;
        }
        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return ADD_VIDEO_VIEW;
        }
        public boolean isAsync() {
            return false;
        }

        public YCVideoView getView() {
            return mVideoView;
        }
    }

    /**
     * Asynchronous request with id SEND_CHAT_TEXT (301), the only id in the 300 range. The text is
     * final; color and height are non-final but have no setters.
     */
    public static class YCSendChatText implements YCMethodRequest {

        private final String TAG = "SendChatText";
        private final String mText;
        private int mColor;
        private int mHeight;
        public YCSendChatText(String text, int color, int height) {
            mText = text;
            mColor = color;
            mHeight = height;
        }

        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return SEND_CHAT_TEXT;
        }
        public boolean isAsync() {
            return true;
        }

        public int getColor(){return mColor;}
        public int getHeight(){return mHeight;}
        public String getText(){return mText;}
    }

    /**
     * Asynchronous request with id AUDIO_DIAGNOSE (107), carrying a single int that is passed
     * through unchanged.
     */
    public static class YCAudioDiagnose implements YCMethodRequest {

        private final String TAG = "AudioDiagnose";
        private int mDiagnose;

        public YCAudioDiagnose(int diagnose) {
            mDiagnose = diagnose;
        }

        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return AUDIO_DIAGNOSE;
        }

        public boolean isAsync() {
            return true;
        }

        public int getDiagnose(){return mDiagnose;}
    }

    /**
     * Asynchronous request whose id MUTE_AUDIO resolves to 103 (OPEN_MIC 101 plus two); it carries
     * a boolean rather than the int flag YCMuteAudioByUid uses.
     */
    public static class YCMuteAudio implements YCMethodRequest {

        private final String TAG = "MuteAudio";
        private boolean mEnable = false;
        public YCMuteAudio(boolean enable) {
            mEnable = enable;
        }

        public String getTag() {
            return TAG;
        }

        public int getMethodId() {
            return MUTE_AUDIO;
        }

        public boolean isAsync() {
            return true;
        }
        public boolean getEnable(){return mEnable;}
    }
    /**
     * Payload-free asynchronous request whose id CLOSE_MIC resolves to 102.
     */
    public static class YCCloseMic implements YCMethodRequest {

        private final String TAG = "closemic";
        public YCCloseMic() {
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return CLOSE_MIC;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    }
    /**
     * Payload-free asynchronous request with id OPEN_MIC (101), the base of the chained audio ids.
     */
    public static class YCOpenMic implements YCMethodRequest {

        private final String TAG = "OpenMic";
        public YCOpenMic() {
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return OPEN_MIC;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    }
    /**
     * Payload-free asynchronous request with id LOGOUT (2).
     */
    public static class YCLogout implements YCMethodRequest {

        private final String TAG = "Logout";
        public YCLogout() {
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return LOGOUT;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    }

    /**
     * Asynchronous request with id LOGIN (1). It is the only request here with setters, so every
     * field can be changed after construction, including while another holder reads it.
     */
    public static class YCLogin implements YCMethodRequest {
        private final String TAG = "Login";
        private int mAppid = 0;
        private int mSid = 0;
        private int mUid = 0;
        private int mWanIp = 0;
        private int mWanIsp = 0;
        private int mAreaType = 0;
        /**
         * The token array is kept by reference in both the constructor and setToken, so the
         * caller's later writes to it show through getToken.
         */
        private byte[] mToken = null;

        /**
         * Takes six ints followed by the token, in the order appId, sId, uId, wanIp, wanIsp,
         * areaType. The compiler cannot catch a reordering among the ints.
         */
        public YCLogin(int appId, int sId, int uId, int wanIp, int wanIsp, int areaType, byte[] token) {
            mAppid = appId;
            mSid = sId;
            mUid = uId;
            mWanIp = wanIp;
            mWanIsp = wanIsp;
            mAreaType = areaType;
            mToken = token;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return LOGIN;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public void setAppid(int appid) {
            mAppid = appid;
        }

        public int getAppid() {
            return mAppid;
        }

        public int getSid() {
            return mSid;
        }

        public void setSid(int sid) {
            mSid = sid;
        }

        public int getUid() {
            return mUid;
        }

        public void setUid(int uid) {
            mUid = uid;
        }

        public int getWanIp() {
            return mWanIp;
        }

        /**
         * Replaces the stored int outright; there is no range or format check on the value.
         */
        public void setWanIp(int wanIp) {
            mWanIp = wanIp;
        }

        public int getWanIsp() {
            return mWanIsp;
        }

        public void setWanIsp(int wanIsp) {
            mWanIsp = wanIsp;
        }

        public int getAreaType() {
            return mAreaType;
        }

        public void setAreaType(int areaType) {
            mAreaType = areaType;
        }

        public void setToken(byte[] token) {
            mToken = token;
        }

        public byte[] getToken() {
            return mToken;
        }
    }
    
    /**
     * Asynchronous request whose id APP_BACKGROUD works out to 6: SET_CONFIGS 4, plus 1 for
     * UPDATETOKEN, plus 1.
     */
    public static class YCAppBackgroud implements YCMethodRequest {
        
        private final String TAG = "AppBackgroud";
        private boolean mToBackground = false;
        
        /**
         * true stands for moving to the background, per the field name; the value is stored and
         * returned by getToBackground unchanged.
         */
        public YCAppBackgroud (boolean toBackgroud) {
            mToBackground = toBackgroud;
        }
        
        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return APP_BACKGROUD;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
        
        public boolean getToBackground() {
            return mToBackground;
        }
    }

    /**
     * Asynchronous request whose id is UPDATETOKEN, which evaluates to 5 (SET_CONFIGS 4 plus 1).
     * It does not use the separate UPDATE_TOKEN constant, whose value is 3.
     */
    public static class YCUpdateToken implements YCMethodRequest {
        
        private final String TAG = "UpdateToken";
        private byte[] mToken = null;

        /**
         * Keeps the caller's array reference rather than a copy.
         */
        public YCUpdateToken (byte[] token) {
            mToken = token;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return UPDATETOKEN;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public void setToken() {
            
        }
        
        public byte[] getToken() {
            return mToken;
        }
    }
    
    /**
     * Asynchronous request with id SET_CONFIGS (4), pairing an app id with a map of integer
     * settings.
     */
    public static class YCSetConfigs implements YCMethodRequest {
        
        private final String TAG = "SetConfigs";
        private Map<Integer, Integer> mConfigs;
        private int mAppId;
        
        /**
         * The configs map is stored by reference, so later changes to it, or a null argument, are
         * what getConfigs returns.
         */
        public YCSetConfigs (int appId, Map<Integer, Integer> configs) {
            mAppId = appId;
            mConfigs = configs;
        }
        
        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return SET_CONFIGS;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    
        public Map<Integer, Integer> getConfigs() {
            return mConfigs;
        }
        
        /**
         * 获取业务ID
         */
        public int getAppId() {
            return mAppId;
        }
    }
    
    /**
     * Interface implemented by every nested request class. Its fields are implicitly public static
     * final and grouped by value range: 0 to 6 for session operations, 101 to 112 for audio, 201
     * to 225 for video and 301 for chat. No two constants share a value, so a method id identifies
     * one operation.
     */
    public interface YCMethodRequest {
        public final static int UNKNOW = 0;
        public final static int LOGIN = 1;
        public final static int LOGOUT = 2;
        public final static int SET_CONFIGS = 4;
        public final static int UPDATE_TOKEN = 3;
        /**
         * Chained from SET_CONFIGS rather than written as a literal, so it evaluates to 4 + 1 = 5
         * and would move if SET_CONFIGS changed.
         */
        public final static int UPDATETOKEN = SET_CONFIGS + 1;
        /**
         * Evaluates to 5 + 1 = 6.
         */
        public final static int APP_BACKGROUD = UPDATETOKEN + 1;

        // 音频
        public final static int OPEN_MIC = 101;
        /**
         * Each constant in this chain adds one to the previous one: CLOSE_MIC 102, MUTE_AUDIO 103,
         * LOUDSPEAKER_STATUS 104, SPEAKER_VOLUME 105, SWITCH_VOICE_BY_UID 106.
         */
        public final static int CLOSE_MIC = OPEN_MIC + 1;
        public final static int MUTE_AUDIO = CLOSE_MIC + 1;
        public final static int LOUDSPEAKER_STATUS = MUTE_AUDIO + 1;
        public final static int SPEAKER_VOLUME = LOUDSPEAKER_STATUS + 1;
        public final static int SWITCH_VOICE_BY_UID = SPEAKER_VOLUME + 1;
        /**
         * Written as the literal 107, which happens to follow SWITCH_VOICE_BY_UID (106). Changing
         * OPEN_MIC would shift the chain above but not this value.
         */
        public final static int AUDIO_DIAGNOSE = 107;
        // Encoded audio begin
        public final static int START_ENCODED_AUDIO_LIVE = 108;
        public final static int STOP_ENCODED_AUDIO_LIVE = 109;
        public final static int PUSH_ENCODED_AUDIO_DATA = 110;
        public final static int PUSH_PCM_AUDIO_DATA = 111;
        public final static int PUSH_OUTER_AUDIO_DATA = 112;
        // Encoded audio end
        // 视频
        public final static int START_CAMERA = 201;
        /**
         * The chain gives STOP_CAMERA 202, SWITCH_CAMERA 203, START_PUBLISH_VIDEO 204,
         * STOP_PUBLISH_VIDEO 205, START_SUBSCRIBE_VIDEO 206 and STOP_SUBSCRIBE_VIDEO 207.
         */
        public final static int STOP_CAMERA = START_CAMERA + 1;
        public final static int SWITCH_CAMERA = STOP_CAMERA + 1;
        public final static int START_PUBLISH_VIDEO = SWITCH_CAMERA + 1;
        public final static int STOP_PUBLISH_VIDEO = START_PUBLISH_VIDEO + 1;
        public final static int START_SUBSCRIBE_VIDEO = STOP_PUBLISH_VIDEO + 1;
        public final static int STOP_SUBSCRIBE_VIDEO = START_SUBSCRIBE_VIDEO + 1;
        /**
         * Literal values resume at 208, directly after the chained 207, and continue one by one up
         * to 225.
         */
        public final static int ADD_VIDEO_VIEW = 208;
        public final static int REMOVE_VIDEO_VIEW = 209;
        public final static int START_SERVER_RECORD = 210;
        public final static int STOP_SERVER_RECORD = 211;
        public final static int CHANGE_VIDEO_CODE_RATE = 212;
        public final static int CHANGE_TORCH_MODE = 213;
        public final static int ADD_SP_VIDEO_VIEW = 214;
        public final static int REMOVE_SP_VIDEO_VIEW = 215;
        public final static int GET_BITRATE = 216;
        public final static int GET_FPS = 217;
        public final static int PAUSE_ENCODE = 218;
        public final static int RESUME_ENCODE = 219;
        public final static int SET_EXTTRA_META_DATA = 220;
        public final static int START_ENCODED_VIDEO_LIVE = 221;
        public final static int STOP_ENCODED_VIDEO_LIVE = 222;
        public final static int PUSH_ENCODED_VIDEO_DATA = 223;
        public final static int PAUSE_CAMERA_CAPTURE = 224;
        public final static int RESUME_CAMERA_CAPTURE = 225;
        // 聊天
        public final static int SEND_CHAT_TEXT = 301;
        
        /**
         * A per-type string. Several pairs differ only here or only in the id, so this value is
         * not guaranteed unique across request types.
         */
        public String getTag();

        /**
         * Returns one of the constants above; each implementing class returns a fixed constant
         * regardless of its payload.
         */
        public int getMethodId();

        /**
         * Returns a constant per class: false for the fps and bitrate queries, encode and
         * camera-capture pause/resume, camera start/stop and the view add/remove requests, and
         * true for all others.
         */
        public boolean isAsync();
    }
}
