package com.zalsaza.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ycsignal.outlet.IProtoMgr;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCVideoViewLayout;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Entry of the media SDK. It creates the ChannelSession (the engine's channel), runs the
 * YCMediaRequest calls on it and turns the engine's events into YCMessages, which it sends to
 * every handler added with addMsgHandler.
 */
public class YCMedia implements IChannelSessionCallback {
    private static final String TAG = "YCMedia";

    private static final YCMedia INSTANCE = new YCMedia();

    private final Set<Handler> mMsgHandlers = new CopyOnWriteArraySet<>();
    private ChannelSession mSession;
    private Context mContext;
    private IProtoMgr mProtoMgr;
    private YCCameraStatusListener mCameraStatusListener;

    public static YCMedia getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the engine and opens its channel session; the session's events and camera callbacks
     * run on the main thread. Also finds out whether the video views may draw with their own EGL
     * surfaces (YCVideoViewLayout).
     */
    public synchronized boolean init(Context context, IProtoMgr protoMgr, String logPath) {
        if (mSession != null) {
            return true;
        }
        YCLog.info(TAG, "init, log path %s", logPath);
        if (!ChannelSession.loadLibraries()) {
            return false;
        }
        mContext = context.getApplicationContext();
        mProtoMgr = protoMgr;
        mSession = new ChannelSession(new Handler(Looper.getMainLooper()));
        mSession.setChannelSessionCallback(this);
        if (mCameraStatusListener != null) {
            mSession.setCameraStatusListener(mCameraStatusListener);
        }
        YCVideoViewLayout.checkWindowsSurfaceSupport();
        return true;
    }

    public synchronized void unInit() {
        if (mSession != null) {
            mSession.stopCamera();
            mSession.logout();
            mSession.setChannelSessionCallback(null);
            mSession = null;
        }
    }

    public ChannelSession getChannelSession() {
        return mSession;
    }

    public void addMsgHandler(Handler handler) {
        mMsgHandlers.add(handler);
    }

    public synchronized void setCameraStatusListener(YCCameraStatusListener listener) {
        mCameraStatusListener = listener;
        if (mSession != null) {
            mSession.setCameraStatusListener(listener);
        }
    }

    public void setGPUImageFilter(GPUImageFilter filter) {
        if (mSession != null) {
            mSession.setGPUImageFilter(filter);
        }
    }

    public boolean ConnectMic() {
        return mSession != null && mSession.ConnectMic(0);
    }

    public boolean DisConnectMic() {
        return mSession != null && mSession.DisConnectMic();
    }

    public void SetVadEnable(boolean enable) {
        if (mSession != null) {
            mSession.SetVadEnable(enable);
        }
    }

    public boolean setLoudspeakerStatus(boolean loudspeaker) {
        return mSession != null && mSession.setLoudspeakerStatus(loudspeaker);
    }

    /**
     * Runs one request on the session; gives the engine's answer (1 for success; the value for
     * GetFps/GetBitrate), 0 when the session is not open or the request is unknown.
     */
    public long requestMethod(YCMediaRequest.YCMethodRequest request) {
        ChannelSession session = mSession;
        if (session == null || request == null) {
            YCLog.error(TAG, "requestMethod %s without a session", request == null ? null : request.getTag());
            return 0;
        }
        YCLog.info(TAG, "requestMethod %s (%d)", request.getTag(), request.getMethodId());
        try {
            return run(session, request);
        } catch (RuntimeException e) {
            YCLog.error(TAG, e);
            return 0;
        }
    }

    private long run(ChannelSession session, YCMediaRequest.YCMethodRequest request) {
        switch (request.getMethodId()) {
            case YCMediaRequest.YCMethodRequest.LOGIN: {
                YCMediaRequest.YCLogin r = (YCMediaRequest.YCLogin) request;
                return ok(session.login(r.getAppid(), r.getSid(), r.getUid(), r.getWanIp(), r.getWanIsp(),
                        r.getAreaType(), 0, r.getToken()));
            }
            case YCMediaRequest.YCMethodRequest.LOGOUT:
                return ok(session.logout());
            case YCMediaRequest.YCMethodRequest.SET_CONFIGS: {
                YCMediaRequest.YCSetConfigs r = (YCMediaRequest.YCSetConfigs) request;
                return ok(session.setConfigs(r.getAppId(), r.getConfigs()));
            }
            case YCMediaRequest.YCMethodRequest.UPDATETOKEN:
                return ok(session.updateToken(((YCMediaRequest.YCUpdateToken) request).getToken()));
            case YCMediaRequest.YCMethodRequest.OPEN_MIC:
                return ok(session.openMicphone());
            case YCMediaRequest.YCMethodRequest.CLOSE_MIC:
                return ok(session.closeMicphone());
            case YCMediaRequest.YCMethodRequest.MUTE_AUDIO:
                return ok(session.switchChannelVoice(!((YCMediaRequest.YCMuteAudio) request).getEnable()));
            case YCMediaRequest.YCMethodRequest.SWITCH_VOICE_BY_UID: {
                YCMediaRequest.YCMuteAudioByUid r = (YCMediaRequest.YCMuteAudioByUid) request;
                return session.switchVoiceByUid(r.getUid(), r.getEnable());
            }
            case YCMediaRequest.YCMethodRequest.AUDIO_DIAGNOSE:
                return ok(session.diagnoseAudioIssue(((YCMediaRequest.YCAudioDiagnose) request).getDiagnose()));
            case YCMediaRequest.YCMethodRequest.START_CAMERA:
                return ok(session.startCamera(mContext, ((YCMediaRequest.YCStartCamera) request).getCameraType()));
            case YCMediaRequest.YCMethodRequest.STOP_CAMERA:
                return ok(session.stopCamera());
            case YCMediaRequest.YCMethodRequest.SWITCH_CAMERA:
                return ok(session.switchCamera(((YCMediaRequest.YCSwitchCamera) request).getCameraType()));
            case YCMediaRequest.YCMethodRequest.START_PUBLISH_VIDEO:
                return ok(session.startPublishVideo());
            case YCMediaRequest.YCMethodRequest.STOP_PUBLISH_VIDEO:
                return ok(session.stopPublishVideo());
            case YCMediaRequest.YCMethodRequest.START_SUBSCRIBE_VIDEO: {
                YCMediaRequest.YCStartSubscribeVideo r = (YCMediaRequest.YCStartSubscribeVideo) request;
                return ok(session.startSubcribeVideo(r.getUserGroupId(), r.getStreamId()));
            }
            case YCMediaRequest.YCMethodRequest.STOP_SUBSCRIBE_VIDEO: {
                YCMediaRequest.YCStopSubscribeVideo r = (YCMediaRequest.YCStopSubscribeVideo) request;
                return ok(session.stopSubcribeVideo(r.getUserGroupId(), r.getStreamId()));
            }
            case YCMediaRequest.YCMethodRequest.ADD_VIDEO_VIEW:
                return ok(session.addVideoView(((YCMediaRequest.YCAddVideoView) request).getView()));
            case YCMediaRequest.YCMethodRequest.REMOVE_VIDEO_VIEW:
                return ok(session.removeVideoView(((YCMediaRequest.YCRemoveVideoView) request).getView()));
            case YCMediaRequest.YCMethodRequest.ADD_SP_VIDEO_VIEW:
                return ok(session.addSpVideoView(((YCMediaRequest.YCAddSpVideoView) request).getView()));
            case YCMediaRequest.YCMethodRequest.REMOVE_SP_VIDEO_VIEW:
                return ok(session.removeSpVideoView(((YCMediaRequest.YCRemoveSpVideoView) request).getView()));
            case YCMediaRequest.YCMethodRequest.CHANGE_VIDEO_CODE_RATE:
                session.changeCodeRate(((YCMediaRequest.YCChangeVideoCodeRate) request).getCodeRate());
                return 1;
            case YCMediaRequest.YCMethodRequest.CHANGE_TORCH_MODE:
                return ok(session.setCameraTorchMode(((YCMediaRequest.YCChangeTorchMode) request).getTorchMode()
                        ? ChannelSession.kCameraTorchModeTorchOn : ChannelSession.kCameraTorchModeTorchOff));
            case YCMediaRequest.YCMethodRequest.GET_BITRATE:
                return session.getActuallyBitrate();
            case YCMediaRequest.YCMethodRequest.GET_FPS:
                return session.getActuallyFps();
            case YCMediaRequest.YCMethodRequest.PAUSE_ENCODE:
                return ok(session.pauseVideoCapture());
            case YCMediaRequest.YCMethodRequest.RESUME_ENCODE:
                return ok(session.resumeVideoCapture());
            case YCMediaRequest.YCMethodRequest.PAUSE_CAMERA_CAPTURE:
                return ok(session.pauseCameraCapture());
            case YCMediaRequest.YCMethodRequest.RESUME_CAMERA_CAPTURE:
                return ok(session.resumeCameraCapture());
            case YCMediaRequest.YCMethodRequest.SET_EXTTRA_META_DATA:
                return session.setExtraMetaData(((YCMediaRequest.YCSetExtraMetaData) request).getMetaDatas());
            case YCMediaRequest.YCMethodRequest.SEND_CHAT_TEXT: {
                YCMediaRequest.YCSendChatText r = (YCMediaRequest.YCSendChatText) request;
                return ok(session.sendChatText(r.getText(), r.getColor(), r.getHeight()));
            }
            default:
                YCLog.warn(TAG, "requestMethod %s (%d) not handled", request.getTag(), request.getMethodId());
                return 0;
        }
    }

    private static long ok(boolean result) {
        return result ? 1 : 0;
    }

    /**
     * An engine event (on the main thread): link and stream events go on to the handlers as
     * YCMessages.
     */
    @Override
    public void onMediaEvent(int evtType, byte[] evtData) {
        ByteBuffer data = MediaInvoke.unpack(evtData);
        Object obj;
        switch (evtType) {
            case MediaInvoke.EVT_VIDEO_LINK_INFO:
                obj = new YCMessage.VideoLinkInfo(data.getInt());
                break;
            case MediaInvoke.EVT_AUDIO_LINK_INFO:
                obj = new YCMessage.AudioLinkInfo(data.getInt());
                break;
            case MediaInvoke.EVT_VIDEO_STREAM_INFO: {
                YCMessage.VideoStreamInfo info = new YCMessage.VideoStreamInfo();
                info.userGroupId = data.getLong();
                info.streamId = data.getLong();
                info.publishId = data.getLong();
                info.state = data.getInt();
                obj = info;
                break;
            }
            default:
                YCLog.info(TAG, "media event %d not handled", evtType);
                return;
        }
        for (Handler handler : mMsgHandlers) {
            handler.sendMessage(Message.obtain(handler, evtType, obj));
        }
    }
}
