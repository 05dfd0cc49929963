/*
 * Wraps one native media-engine session behind a Java API. Most operations build a MediaInvoke
 * event and send it through handleInvoke to the native HandleInvokeEvent along with the session's
 * native context handle; for boolean results, exactly 1 counts as success. A few audio controls
 * call their own native methods directly and bypass that context. The constructor creates the
 * native context and finalize releases it, and the native libraries must already be loaded through
 * loadLibraries for any native call to work. Login state lives in isPrepared, mUid, mSid and
 * mAppid, and many later calls reuse mAppid. Camera capture is held as one CameraClient that
 * startCamera creates and stopCamera releases, while handleMediaEvent re-posts events to the
 * caller's Handler thread before handing them to the registered IChannelSessionCallback.
 */
package com.zalsaza.live;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.CameraClient;
import com.zalsaza.live.video.RenderFrameBuffer;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCSpVideoView;
import com.zalsaza.live.video.YCVideoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ChannelSession {
    /**
     * Shared by every instance and set only after all four libraries load. A failure leaves it
     * false, so the next loadLibraries call tries all four again.
     */
    private static boolean mInit = false;

    private final String TAG = "ChannelSession";
    /**
     * Handler for the thread that created the session. CameraClient is built with it, and filter
     * changes and media events are posted to it.
     */
    private Handler callerThreadHandler = null;
    /**
     * Native session handle returned by the create event and passed to every HandleInvokeEvent
     * call. It is 0 when creation failed and again after finalize has released the session.
     */
    private long context = 0;

    /**
     * True from a successful login until logout. isPrepared() and logout read and write it under
     * this object's monitor.
     */
    private boolean isPrepared = false;
    private int mAppid = 0;
    private int mUid = 0;
    private int mSid = 0;
    private int mWanIp = 0;
    private int mWanIsp = 0;
    private int mAreaType = 0;

    private CameraClient camera = null;
    /**
     * Holds the listener between calls so that startCamera can attach it to a CameraClient created
     * later.
     */
    private AtomicReference<YCCameraStatusListener> mCameraStatusListener = new AtomicReference<>();

    /**
     * Default preferred capture of 320x240 at 10 fps. These constants only seed the mutable copies
     * below, which handleSeverVideoEncConfig overwrites.
     */
    private final int kPreferVideoWidth = 320;
    private final int kPreferVideoHeight = 240;
    private final int kPreferFrameRate = 10;

    private int mPreferFrameRate = kPreferFrameRate;
    private int mPreferVideoWidth = kPreferVideoWidth;
    private int mPreferVideoHeight = kPreferVideoHeight;

    private AudioRecPermissionDet audioRecPermissionDet = null;
    
    AudioManager audiomanager;

    public static final int kCameraTorchModeTorchOff = 0;
    public static final int kCameraTorchModeTorchOn = 1;

    /**
     * Set while a switchCamera call is inside the native switch. A concurrent caller that finds it
     * set returns false at once instead of waiting.
     */
    AtomicBoolean mSwitchingCamera = new AtomicBoolean(false);

    /**
     * Loads the four native libraries in a fixed order. Once all have loaded, later calls return
     * true without loading again. If one throws UnsatisfiedLinkError, the ones loaded before it
     * stay loaded but the method returns false.
     */
    public static boolean loadLibraries() {
        if (!mInit) {
            try {
                System.loadLibrary("audioengine");
                System.loadLibrary("ffmpeg-neon");
                System.loadLibrary("mediatrans");
                System.loadLibrary("ZalsaZaLive");
                mInit = true;
            } catch (UnsatisfiedLinkError e) {
                mInit = false;
                YCLog.error(ChannelSession.class, "ChannelSession LoadLibrary failed " + e.getMessage());
            }
        }
        return mInit;
    }

    /**
     * Generic native entry point. It takes the session handle, an event type code and a serialized
     * payload from MediaInvoke, and its return value depends on the command: 1 means success for
     * boolean commands, while getters return the value itself.
     */
    private native long HandleInvokeEvent(long context, int evtType, byte[] data);

    private native void NativeSetVADEnable(boolean enable);

    private native boolean NativeSetLoudspeakerStatus(boolean loudspeaker);

    private native boolean NativeGetLoudspeakerStatus();

    private native boolean NativeSetSpeakerVolume(int vol);

    private native int NativeGetSpeakerVolume();

    private native int NativeGetSpeakerVolumeRange();

    private native void NativeSetPlayBackModeOn(boolean on);

    private native void NativeEnableReverb(boolean enable);

    private native void NativeEnableVoiceChanger(boolean enable);

    private native void NativeSetVirtualMicVolume(int vol);

    private native void NativeSetReverbMode(int mode);

    private static native long nGetTickCount();

    private native void NativeSetVoiceChangeSemitone(int semitone);

    private native boolean NativeStartAudioSaver(String audioSavePath);

    private native boolean NativeStopAudioSaver();

    /**
     * The create event is sent while context is still 0, and the handle it returns becomes
     * context. If creation fails, context stays 0 and only an error is logged; the object is still
     * built, and later events carry the 0 handle.
     */
    public ChannelSession(Handler handeler) {
        callerThreadHandler = handeler;
        context = handleInvoke(MediaInvoke.createInfo(0));
        if (context == 0) {
            YCLog.error(this, "channelsession create failed");
        }
    }

    /**
     * The native context is released only here, when the garbage collector finalizes the object.
     * The release event uses the current handle, and context is then zeroed.
     */
    @Override
    public void finalize() throws Throwable {
        YCLog.info(this, "channelsession release");
        handleInvoke(MediaInvoke.releaseInfo());
        context = 0;
        super.finalize();
    }

    /**
     * Calling again with the same uid and sid while prepared returns true without a native call.
     * For example, a second login(…, sid=5, uid=7) returns at once, while login with uid=8 first
     * logs out and then logs in again.
     */
    public boolean login(int appid, int sid, int uid, int wanIp, int wanIsp, int areaType, long imsi, byte[] authKey) {

        YCLog.info(this, "[call] session login appid=%d sid =%d, uid=%d, wanIp=%d, wanIsp=%d, areaType=%d, imsi=%d start", appid, sid, uid, wanIp, wanIsp, areaType, imsi);

        if (isPrepared()) {
            if (uid == mUid && sid == mSid) {
                YCLog.info(this, "[call] Channel session has logined uid =%d,sid=%d", uid, sid);
                return true;
            } else {
                YCLog.info(this, "[call] Channel session has logined but uinfo changed uid =%d %d,topSid=%d %d", uid, mUid, sid, mSid);
                logout();
            }
        }
        synchronized (this) {
            // Marks the session prepared before the native login runs. The value is replaced by
            // the login result afterwards, so a failed login ends with false.
            isPrepared = true;
        }

        // These stored values outlive the call. mUid and mSid drive the repeat-login check, and
        // mAppid is reused by later calls such as changeCodeRate, startServerRecord,
        // startPublishVideo and setCommonConfig.
        mAppid = appid;
        mUid = uid;
        mSid = sid;
        mWanIp = wanIp;
        mWanIsp = wanIsp;
        mAreaType = areaType;

        long result = handleInvoke(MediaInvoke.loginInfo(this.mAppid, this.mUid, this.mSid, this.mWanIp, this.mWanIsp, this.mAreaType, imsi, authKey));

        YCLog.info(this, "channelsession appid=%d sid =%d, uid=%d, wanIp=%d, wanIsp=%d, areaType=%d, result=%d", appid, sid, uid, wanIp, wanIsp, areaType, result);
        // Only a native result of 1 leaves the session prepared. After a failure, the new ids stay
        // stored in mUid and mSid even though isPrepared is false.
        isPrepared = (result == 1);
        return isPrepared;
    }

    public boolean isPrepared() {
        synchronized (this) {
            return isPrepared;
        }
    }
    
    /**
     * Nothing is posted when no camera exists at call time. The camera is checked again inside the
     * Runnable because stopCamera or startCamera may have released or replaced it before the
     * Handler runs the task.
     */
    public void setGPUImageFilter(final GPUImageFilter filterName) {
        if(camera != null){
            callerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(camera != null){
                        camera.setGPUImageFilter(filterName);
                    }
                }
            });
        }
    }
    
    public void switchGpuRender(boolean enable) {
    }

    /**
     * When the session is not prepared, this only logs an error and still returns true. Otherwise
     * it clears the prepared flag and the ids before the native unprepare, and returns false only
     * when the native result is not 1.
     */
    public boolean logout() {
        boolean res = true;
        if (!isPrepared()) {
            YCLog.error(this, "channelsession Unprepare failed, channel session is not prepared");
        } else {
            synchronized (this) {
                isPrepared = false;
            }
            YCLog.info(this, "channelsession Unprepare.");
            mUid = 0;
            mSid = 0;
            if (1 != handleInvoke(MediaInvoke.unPrepareInfo())) {
                res = false;
            }
        }
        return res;
    }

    /**
     * Like most wrappers below, this returns true only when the native result is exactly 1. A
     * result of 0 also comes back when handleInvoke caught an UnsatisfiedLinkError.
     */
    public boolean switchChannelVoice(boolean enableSend) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.switchChannelVoiceInfo(enableSend));
        if ( v== 1) {
            res = true;
        }
        return res;
    }

    public boolean diagnoseAudioIssue(int type) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.diagnoseAudioIssueInfo(type));
        if (v == 1) {
            res = true;
        }
        return res;
    }

    public boolean isChannelVoiceEnabled() {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.isChannelVoiceEnabledInfo());
        if (v == 1) {
            res = true;
        }
        return res;
    }

    public boolean openMicphone() {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.openMicInfo());
        if (v == 1) {
            res = true;
        }
        return res;
    }

    public boolean closeMicphone() {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.closeMicphoneInfo());
        if (v == 1) {
            res = true;
        }
        return res;
    }

    public boolean ConnectMic(int remoteIp) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.ConnectMic());
        if (v == 1) {
            res = true;
        }
        return res;
    }
    
    public boolean encodedVideoLiveStart(int appId, int width, int height, int fps, int bps, int gop, int mode) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.startEncodedVideoLive(appId, width, height, fps, bps, gop, mode));
        if (v == 1) {
            res = true;
        }
        return res;
    }

    public boolean encodedVideoLiveStop(int appId) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.stopEncodedVideoLive(appId));
        if (v == 1) {
            res = true;
        }
        return res;
    }

    /**
     * The size argument is not forwarded, so the payload sent is the whole data array. MediaInvoke
     * receives the values in the order type, frameIndex, dts, pts, data.
     */
    public boolean pushEncodedVideoData(byte[] data, int size, int dts, int pts, int type, int frameIndex) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.pushEncodedVideoData(type, frameIndex, dts, pts, data));
        if (v == 1) {
            res = true;
        }
        return res;
    }

    public boolean encodedAudioLiveStart(int sampleRate, int channel) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.startEncodedAudioLive(sampleRate, channel));
        if ( v== 1) {
            res = true;
        }
        return res;
    }

    public boolean encodedAudioLiveStop() {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.stopEncodedAudioLive());
        if ( v== 1) {
            res = true;
        }
        return res;
    }

    /**
     * The size argument is not forwarded either; only dts, pts and the full data array reach the
     * event.
     */
    public boolean pushEncodedAudioData(byte[] data, int size, int dts, int pts) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.pushEncodedAudioData(dts, pts, data));
        if ( v== 1) {
            res = true;
        }
        return res;
    }

    /**
     * MediaInvoke takes the values in the order dts, channelQuality, data, pts, which differs from
     * this method's parameter order. size is not forwarded.
     */
    public boolean pushPcmAudioData(byte[] data, int size, int channelQuality, int dts, int pts) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.pushPcmAudioData(dts, channelQuality, data, pts));
        if ( v== 1) {
            res = true;
        }
        return res;
    }
    
    /**
     * This one uses yet another order, data, pts, channelQuality, dts, so keep the two in step
     * when changing either side.
     */
    public boolean PushOuterAudioData(byte[] data, int size, int channelQuality, int dts, int pts) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.pushOuterAudioData(data, pts, channelQuality, dts));
        if ( v== 1) {
            res = true;
        }
        return res;
    }

    public boolean DisConnectMic() {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.DisConnectMic());
        if (v == 1) {
            res = true;
        }
        return res;
    }

    public boolean isMicphoneOpened() {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.isMicphoneOpenedInfo());
        if (v == 1) {
            res = true;
        }
        return res;
    }

    /**
     * The speaker and loudspeaker calls go straight to dedicated native methods without the
     * session context. They do not need a login and do not pass through handleInvoke's error
     * handling.
     */
    public boolean setSpeakerVolume(int level) {
        return NativeSetSpeakerVolume(level);
    }

    public int getSpeakerVolumeRange() {
        return NativeGetSpeakerVolumeRange();
    }

    public boolean setLoudspeakerStatus(boolean enable) {
        return NativeSetLoudspeakerStatus(enable);
    }

    /**
     * The native result is discarded, here and in the other void forwarding methods.
     */
    public void signal2Media(int cmdid, byte[] cmd) {
        handleInvoke(MediaInvoke.signal2MediaInfo(cmdid, cmd));
    }

    public void signalBroadcast(byte[] cmd){
        handleInvoke(MediaInvoke.signalBroadcast(cmd));
    }

    public void onMedia2SignalPingRes(int pingId, long transId, long dnsTime, long connectTime, long rtt){
        handleInvoke(MediaInvoke.media2SignalPingRes(pingId, transId, dnsTime, connectTime, rtt));
    }

    public boolean getLoudspeakerStatus() {
        return NativeGetLoudspeakerStatus();
    }

    public int getSpeakerVolume() {
        return NativeGetSpeakerVolume();
    }

    public void onProtoLinkConnected(int serviceId) {
        handleInvoke(MediaInvoke.onProtoLinkConnectedInfo(serviceId));
    }

    /**
     * getViewContext is called without a null check, so a null view throws. removeVideoView
     * instead returns false for null without making a native call.
     */
    public boolean addVideoView(YCVideoView videoView) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.addVideoViewInfo(videoView.getViewContext()));
        if (v == 1) {
            res = true;
        }
        return res;
    }

    public boolean removeVideoView(YCVideoView videoView) {
        boolean res = false;
        long v = 0;
        if (videoView != null){
            v = handleInvoke(MediaInvoke.removeVideoViewInfo(videoView.getViewContext()));
        }
        if (v == 1) {
            res = true;
        }
        return res;
    }

    /**
     * GL and custom GL views are registered through their RenderFrameBuffer, and surface views
     * through the YCVideoView cast. Any other view type registers nothing and returns true;
     * removeSpVideoView follows the same dispatch.
     */
    public boolean addSpVideoView(YCSpVideoView videoView) {
        boolean res = true;
        if(YCSpVideoView.ViewType.GLView == videoView.getViewType()
                || YCSpVideoView.ViewType.CustomGLView == videoView.getViewType()){
            res = addRenderFrameBuffer(videoView.getRenderFrameBuffer());
        }else if(YCSpVideoView.ViewType.SFView == videoView.getViewType()){
            res = addVideoView((YCVideoView)videoView);
        }
        return res;
    }

    public boolean removeSpVideoView(YCSpVideoView videoView) {
        boolean res = true;
        if(YCSpVideoView.ViewType.GLView == videoView.getViewType() ||
                YCSpVideoView.ViewType.CustomGLView == videoView.getViewType()){
            res = removeRenderFrameBuffer(videoView.getRenderFrameBuffer());
        }else if(YCSpVideoView.ViewType.SFView == videoView.getViewType()){
            res = removeVideoView((YCVideoView)videoView);
        }
        return res;
    }

    /**
     * No null check here: a null buffer throws. removeRenderFrameBuffer instead returns false for
     * null.
     */
    public boolean addRenderFrameBuffer(RenderFrameBuffer renderFrameBuffer){
        long v = handleInvoke(MediaInvoke.addRenderFrameBufferInfo(renderFrameBuffer.getContext()));
        return v == 1;
    }

    public boolean removeRenderFrameBuffer(RenderFrameBuffer renderFrameBuffer){
        long v = 0;
        if (renderFrameBuffer != null){
            v = handleInvoke(MediaInvoke.removeRenderFrameBufferInfo(renderFrameBuffer.getContext()));
        }
        return 1 == v;
    }

    public void onNetworkStateChange(int network) {
        handleInvoke(MediaInvoke.onNetworkStateChangeInfo(network));
    }

    public boolean startSubcribeVideo(long uid, long sid) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.openVideoStreamInfo(uid, sid));
        if (v == 1) {
            res = true;
        }
        return res;
    }

    public boolean stopSubcribeVideo(long uid, long sid) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.closeVideoStreamInfo(uid, sid));
        if (v == 1) {
            res = true;
        }
        return res;
    }
    
    /**
     * Uses mAppid from the last login, which is 0 before any login.
     */
    public void  changeCodeRate(int rate) {
        handleInvoke(MediaInvoke.changeCodeRateInfo(rate,mAppid));
    }

    /**
     * The set is copied into an int array in its iteration order; for example, {3, 9} becomes a
     * two-element array. A null or empty set sends a null array. saveUrl is encoded with the
     * platform default charset, and a null saveUrl throws.
     */
    public boolean startServerRecord(int multicastId, String saveUrl, Set<Integer> channelIds) {
        boolean res = false;
        int channelIdArray[] = null;

        if (channelIds != null && !channelIds.isEmpty()) {
            channelIdArray = new int[channelIds.size()];
            int index = 0;
            for(Integer channelId: channelIds){
                channelIdArray[index++] = channelId;
            }
        }
        long v = handleInvoke(MediaInvoke.startVideoRecordInfo(mAppid, saveUrl.getBytes(), multicastId, channelIdArray));
        if (v == 1) {
            res = true;
        }

        return res;
    }

    public boolean stopServerRecord() {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.stopVideoRecordInfo(mAppid));

        if (v == 1) {
            res = true;
        }

        return res;
    }

    /**
     * The last three values passed to the event are fixed for every call; only key, quality and
     * rect vary.
     */
    public boolean setVideoWaterMark(byte[] key,int quality, int rect) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.setVideoWaterMarkInfo(key, quality, rect, 0, 0, 3));
        if (v == 1) {
            res = true;
        }

        return res;
    }

    /**
     * Stores the listener and applies it at once to any current camera. Cameras created later by
     * startCamera receive it there.
     */
    public synchronized void setCameraStatusListener(YCCameraStatusListener listener) {
        if(mCameraStatusListener == null)
            mCameraStatusListener = new AtomicReference<YCCameraStatusListener>(listener);
        mCameraStatusListener.set(listener);

        if(camera != null)
        camera.setStatusListener(mCameraStatusListener.get());
    }

    /**
     * Any existing camera has its listener detached and is released before a new CameraClient is
     * built, so only one is held at a time. The camera is kept even if the native open fails, and
     * the return value reflects only the native result.
     */
    public boolean startCamera(Context context, int cameraFacing) {

        if (camera != null) {
            camera.setStatusListener(null);
            camera.release();
            camera = null;
        }

        camera = new CameraClient(context, callerThreadHandler);
        if (mCameraStatusListener != null) {
            camera.setStatusListener(mCameraStatusListener.get());
        } else {
            Log.e(TAG, "YCCameraStatusListener should not be null here.");
        }

        long v = handleInvoke(MediaInvoke.videoLiveOpenInfo(0, 0, cameraFacing));
        boolean res = false;
        if (v == 1)
            res = true;
        return res;
    }

    /**
     * The native video close runs first, then the camera is released whatever that result was. The
     * return value reports only the native close.
     */
    public boolean stopCamera() {
        long v = handleInvoke(MediaInvoke.videoLiveCloseInfo());

        if (camera != null) {
            camera.setStatusListener(null);
            camera.release();
            camera = null;
        }

        return v == 1;
    }

    /**
     * The local CameraClient is paused before the native pause event, and resumeCameraCapture uses
     * the same order. pauseVideoCapture and resumeVideoCapture return true even when there is no
     * camera.
     */
    public boolean pauseCameraCapture() {
        pauseVideoCapture();
        long v = handleInvoke(MediaInvoke.pauseCameraCaptureInfo());
        boolean res = false;
        if (v == 1)
            res = true;
        return res;
    }

    public boolean resumeCameraCapture() {
        resumeVideoCapture();
        long v = handleInvoke(MediaInvoke.resumeCameraCaptureInfo());
        boolean res = false;
        if (v == 1)
            res = true;
        return res;
    }

    public boolean resumeVideoCapture(){
        if(camera != null){
            camera.resumeVideoCapture();
            YCLog.info(this, "[call] channelSession,resumeVideoCapture");
        }
        return true;
    }

    public boolean pauseVideoCapture(){
        if(camera != null){
            camera.pauseVideoCapture();
            YCLog.info(this, "[call] channelSession,pauseVideoCapture");
        }
        return true;
    }

    /**
     * Without a camera, the zoom queries report 0, 0 and false, and setZoom does nothing.
     */
    public int getZoom(){
        int zoom = 0;
        if(camera != null){
            zoom = camera.getZoom();
        }
        return zoom;
    }

    public int getMaxZoom(){
        int maxZoom = 0;
        if(camera != null){
            maxZoom = camera.getMaxZoom();
        }
        return maxZoom;
    }

    public boolean isZoomSupported(){
        boolean isZoomSupported = false;
        if(camera != null){
            isZoomSupported = camera.isZoomSupported();
        }
        return isZoomSupported;
    }

    public void setZoom(int zoom){
        if(camera != null){
            camera.setZoom(zoom);
        }
    }

    /**
     * Voice activity detection is turned off before video publishing starts, and stopPublishVideo
     * turns it back on, so it stays off while video is published.
     */
    public boolean startPublishVideo() {
        NativeSetVADEnable(false);
        long v = handleInvoke(MediaInvoke.videoLiveStartInfo(mAppid));
        boolean res = false;
        if (v == 1)
            res = true;
        return res;
    }

    public boolean stopPublishVideo() {
        NativeSetVADEnable(true);
        long v = handleInvoke(MediaInvoke.videoLiveStopInfo(mAppid));
        boolean res = false;
        if (v == 1)
            res = true;
        return res;
    }

    public boolean updateToken(byte[] dataTrunck) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.updateTokenInfo(dataTrunck));
        if(v == 1)
            res = true;
        return res;
    }

    public boolean setConfigs(int appid, Map<Integer, Integer> configs) {
        boolean res = false;
        long v = handleInvoke(MediaInvoke.setConfigsInfo(appid, configs));
        if(v == 1)
            res = true;
        return res;
    }

    /**
     * The text is sent as UTF-16LE bytes. If encoding fails, v stays 0 and the method returns
     * false. A null text throws.
     */
    public boolean sendChatText(String text, int key1, int key2) {
        boolean res = false;

        long v = 0;
        try {
            v = handleInvoke(MediaInvoke.sendChatTextInfo(key1, key2, text.getBytes("utf-16LE")));
        } catch (UnsupportedEncodingException e) {
            YCLog.error(this, e);
        }
        if(v == 1)
            res = true;

        return res;
    }

    /**
     * Only videoDevice == 1 maps to true, and any other value maps to false. The compare-and-set
     * lets one caller through at a time, and the flag is cleared after the native call returns.
     */
    public boolean switchCamera(int videoDevice) {
        boolean res = false;
        if(mSwitchingCamera.compareAndSet(false, true)) {
            long v = handleInvoke(MediaInvoke.switchCameraInfo(videoDevice == 1));
            if(v == 1)
                res = true;
            mSwitchingCamera.set(false);
        }
        return res;
    }

    /**
     * Wraps the single key/value pair in a one-entry map and sends it under the stored mAppid. The
     * setConfigs result is discarded.
     */
    public void setCommonConfig(final int key, final int value) {
        YCLog.info(this, "[call] channelSession setCommonConfig key:" + key + ", value:" + value);
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(key, value);
        setConfigs(mAppid, map);
    }
    
    /**
     * The native long is narrowed to int by the cast, here and in the getters below. -1 is sent as
     * the event's second value.
     */
    public int getCommonConfig(final int key) {
        return (int)handleInvoke(MediaInvoke.getCommonConfigInfo(key, -1));
    }

    public int getActuallyBitrate(){
        return (int)handleInvoke(MediaInvoke.getActuallyBitrateInfo());
    }

    public int getActuallyFps() {
        return (int)handleInvoke(MediaInvoke.getActuallyFps());
    }

    public int setBitrate(int bitrate) {
        return (int)handleInvoke(MediaInvoke.pushBitrate(bitrate));
    }

    public int setExtraMetaData(Map<Byte, Integer> extraMetaData) {
        return (int)handleInvoke(MediaInvoke.SetExtraMetaData(extraMetaData));
    }

    /**
     * Any enableSend above 0 counts as true, so 1 enables sending and 0 or a negative value
     * disables it.
     */
    public int switchVoiceByUid(final int uid, final int enableSend) {
        return (int)handleInvoke(MediaInvoke.switchChannelVoiceByUidInfo(uid, enableSend > 0));
    }

    /**
     * Converts the monotonic System.nanoTime to milliseconds; for example, 5,000,000,000 ns gives
     * 5000. It is not wall-clock time.
     */
    public static long getTickCountLong() {
        return (long) (System.nanoTime() / 1000 / 1000);
    }

    public void onViewPlayEventNotify(final long uid, final long sid, final int eventType, final long happenTime){
        YCLog.info(this, "[call] channelSession onViewPlayEventNotify userGroupId:%d streamId:%d eventType:%d happenTime:%d", uid, sid, eventType, happenTime);
        handleInvoke(MediaInvoke.viewPlayEvent(uid, sid, eventType, happenTime));
    }

    public void onVideoRenderNotify(final long uid, final long sid, final long pts, final long timestamp){
        handleInvoke(MediaInvoke.videoRenderNotify(uid, sid, pts, timestamp));
    }

    public void onVideoRenderNotify(final ArrayList<MediaInvoke.VideoRenderNotify> renderList){
        handleInvoke(MediaInvoke.videoRenderEvent(renderList));
    }
    
    /**
     * Only kCameraTorchModeTorchOn turns the torch on; any other value, including unknown ones,
     * turns it off. Without a camera this returns false.
     */
    public boolean setCameraTorchMode(final int mode){
        boolean res = false;
        boolean torchOn = (mode == kCameraTorchModeTorchOn);
        if(camera != null){
            res = camera.setTorch(torchOn);
        }
        return res;
    }

    public boolean getCameraTorchMode(){
        boolean res = false;
        if(camera != null){
           res = camera.getTorch();
        }
        return res;
    }
    
    public boolean isCameraStarted(){
        boolean res = false;
        if(camera != null){
            res = camera.isCameraStarted();
        }
        return res;
    }

    /**
     * Read by the Runnable that handleMediaEvent posts, so a callback set after an event is posted
     * but before it runs still receives that event.
     */
    private IChannelSessionCallback mCallback;

    public void setChannelSessionCallback(IChannelSessionCallback callback) {
        mCallback = callback;
    }

    /**
     * Events are always delivered on the caller Handler thread. With no callback set, the event is
     * logged and dropped. Inside the Runnable, this refers to the Runnable, so the log entry is
     * tagged with it rather than with the session.
     */
    public void handleMediaEvent(final int evtType ,final byte[] evtData) {
        callerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onMediaEvent(evtType, evtData);
                } else {
                    YCLog.info(this, "[callBack] bug in handleMediaEvent mChannelSessionCallback == null");
                }
            }
        });
    }

    /**
     * The frame rate is always taken, even 0, but the size changes only when both dimensions are
     * nonzero. For example, (0, 480, 15) sets 15 fps and keeps the previous size.
     */
    public void handleSeverVideoEncConfig(int width, int height, int frameRate) {
        YCLog.info(this, "[callBack] handleSeverVideoEncConfig width:%d height:%d frameRate:%d", width, height, frameRate);
        mPreferFrameRate = frameRate;
        if (width != 0 && height != 0) {
            mPreferVideoWidth = width;
            mPreferVideoHeight = height;
        }
    }

    /**
     * The detector is created once and reused. Both checks must pass; IsRecordPermitCase1 runs
     * only when IsRecordPermitCase0 returned true.
     */
    public boolean detectMicPermission(Context context){
        boolean ret = true;
        if(audioRecPermissionDet == null){
             audioRecPermissionDet = new AudioRecPermissionDet();
        }
        if(!(audioRecPermissionDet.IsRecordPermitCase0(context) && audioRecPermissionDet.IsRecordPermitCase1())){
            ret = false;
        }
        YCLog.info(this, "[call] channelSession detectMicPermission ret: %b", ret);
        return ret;
    }

    public void SetPlayBackModeOn(boolean bIsPlayBackModeOn){
        YCLog.info(this, "[call] channelSession SetPlayBackModeOn %b", bIsPlayBackModeOn);
        NativeSetPlayBackModeOn(bIsPlayBackModeOn);
    }

    public void EnableReverb(boolean bIsEnableReverb){
        YCLog.info(this, "[call] channelSession EnableReverb %b", bIsEnableReverb);
        NativeEnableReverb(bIsEnableReverb);
    }

    public void EnableVoiceChanger(boolean bIsEnableVoiceChanger){
        YCLog.info(this, "[call] channelSession EnableVoiceChanger %b", bIsEnableVoiceChanger);
        NativeEnableVoiceChanger(bIsEnableVoiceChanger);
    }

    public void SetVirtualMicVolume(int vol){
        YCLog.info(this, "[call] channelSession SetVirtualMicVolume %d", vol);
        NativeSetVirtualMicVolume(vol);
    }

    public void SetReverbMode(int mode){
        YCLog.info(this, "[call] channelSession SetReverbMode %d", mode);
        NativeSetReverbMode(mode);
    }

    public void SetVoiceChangeSemitone(int semitone){
        YCLog.info(this, "[call] channelSession SetVoiceChangeSemitone %d", semitone);
        NativeSetVoiceChangeSemitone(semitone);
    }

    public boolean StartAudioSaver(String audioSavePath){
        YCLog.info(this, "[call] channelSession StartAudioSaver %s", audioSavePath);
        return NativeStartAudioSaver(audioSavePath);
    }

    public boolean StopAudioSaver(){
        YCLog.info(this, "[call] channelSession StopAudioSaver");
        return NativeStopAudioSaver();
    }

    public void SetVadEnable(boolean bEnableVad){
        YCLog.info(this, "[call] channelSession SetVadEnable %d", bEnableVad);
        NativeSetVADEnable(bEnableVad);
    }

    /**
     * A null event returns 0 without a native call. An UnsatisfiedLinkError, as when the libraries
     * are not loaded, is logged and also yields 0, so callers see it as an ordinary failure. Other
     * throwables propagate.
     */
    public long handleInvoke(MediaInvoke.MediaInvokeEvent invokeEvent) {
        long invokeResult = 0;
        try {
            if (invokeEvent != null) {
                invokeResult = HandleInvokeEvent(context, invokeEvent.evtType, invokeEvent.data);
            }
        } catch (java.lang.UnsatisfiedLinkError e) {
            YCLog.info(this, "[call] handleInvoke crash evtType:%d", invokeEvent.evtType);
        }

        return invokeResult;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing ChannelSession. All fields
     * start at 0.
     */
    public class VideoSPSInfo {
        public int appId = 0;
        public long streamId = 0;
        public int fps = 0;
        public int width = 0;
        public int height = 0;
    }
}
