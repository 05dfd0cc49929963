/*
 * Puts the media engine's camera requests behind one process-wide controller and relays the
 * engine's camera status callbacks to a single weakly held listener. Commands such as startCamera,
 * switchCamera and stopCamera update local flags (cameraReady, started, stopped) and then send a
 * YCMediaRequest through YCMedia. Status callbacks are reposted to the main looper, where the
 * dispatch methods update cameraReady and then call the listener. cameraReady becomes true only
 * when a preview start succeeds, and switching, torch and filter changes are refused until then.
 */
package com.yy.werewolf.zalsaza.preview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCVideoPreview;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.zalsaza.filter.GPUImageFilterTools;

import java.lang.ref.WeakReference;

/**
 * General Camera Controller
 * <p/>
 */
public class CameraController implements YCCameraStatusListener {
    private final static String TAG = "YYCameraController";

    /**
     * Created lazily by getInstance and never reassigned afterwards, so every caller shares the
     * same flags and listener.
     */
    private static CameraController instance;

    public static CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    /**
     * Held weakly so the controller does not keep a view alive. When the referent has been
     * collected, dispatches log a warning and drop the event; while this is null, events are
     * dropped silently.
     */
    private WeakReference<YCCameraStatusListener> listenerRef;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param listener may be null
     */
    public void setListener(YCCameraStatusListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void removeListener(YCCameraStatusListener listener) {
        // Clears the reference only when the given listener is the current one, so a view that was
        // replaced by a newer listener cannot detach its successor.
        if (listenerRef != null && listenerRef.get() == listener) {
            listenerRef = null;
        }
    }

    private CameraController() {
        // Registers itself with the engine, which is how the on* callbacks below reach this
        // object.
        YCMedia.getInstance().setCameraStatusListener(this);
    }

    /**
     * True from a successful preview start until a stop, switch or failure. startCamera does
     * nothing while it is true, and switchCamera, toggleFlashLight and toggleFilter return false
     * while it is false.
     */
    private boolean cameraReady = false;

    /**
     * Set by stopCamera; a preview created afterwards is reported as null.
     */
    private boolean stopped = false;
    /**
     * Set when a start request is sent and cleared by stopCamera; it decides whether resumeCamera
     * starts the camera or only resumes capture, and whether pauseCamera sends anything.
     */
    private boolean started = false;

    /**
     * Time of the last open failure that was forwarded; repeats within 300 ms of it are dropped.
     */
    private long lastOpenFailureTime = 0;

    public void stopCamera() {
        Logger.info(TAG, "do stop camera, state: %b", cameraReady);
        setCameraReady(false);
        started = false;
        // Resetting cameraReady lets the next startCamera through its guard. stopped stays true
        // until startCamera or onPreviewStopped clears it, and any preview created in that gap is
        // dispatched as null.
        stopped = true;
        YCMediaRequest.YCStopCamera stopCamera = new YCMediaRequest.YCStopCamera();
        YCMedia.getInstance().requestMethod(stopCamera);
    }

    public boolean isStarted(){
        return  started;
    }

    public void release() {
    }

    private void setCameraReady(boolean ready) {
        Logger.info(TAG, "setIsCameraReady: %b", ready);
        this.cameraReady = ready;
    }

    public void resumeCamera(int cam) {
        Logger.info(TAG, "do resume camera, state: %b", cameraReady);
        // A camera that was never started, or was stopped, needs a full start; otherwise only
        // paused capture is resumed.
        if (!started) {
            startCamera(cam);
        } else {
            YCMediaRequest.YCResumeCameraCapture resumeCameraCapture = new YCMediaRequest.YCResumeCameraCapture();
            YCMedia.getInstance().requestMethod(resumeCameraCapture);
        }
    }

    public void startCamera(int cam) {
        Logger.info(TAG, "start camera: %s, state: %b", cam, cameraReady);
        // Skipped while a preview is running; started and stopped change only when a start request
        // is actually sent.
        if (!cameraReady) {
            Logger.info(TAG, "do start camera: %d", cam);
            started = true;
            stopped = false;
            YCMediaRequest.YCStartCamera startCamera = new YCMediaRequest.YCStartCamera(cam);
            YCMedia.getInstance().requestMethod(startCamera);
        }
    }

    public void pauseCamera() {
        Logger.info(TAG, "do pause camera, state: %b, started state: %b", cameraReady, started);
        // There is nothing to pause before a start request has been sent.
        if (started) {
            YCMediaRequest.YCPauseCameraCapture pause = new YCMediaRequest.YCPauseCameraCapture();
            YCMedia.getInstance().requestMethod(pause);
        }
    }

    public boolean switchCamera(int cam) {
        Logger.info(TAG, "switch camera to: %d, %b", cam, cameraReady);
        if (!cameraReady) {
            return false;
        }

        // Marked not ready before the request, so a second switch, torch or filter change is
        // refused until the new preview reports success. Example: of two quick switchCamera calls,
        // the first returns true and the second returns false.
        setCameraReady(false);
        Logger.info(TAG, "do switch camera to: %d", cam);
        YCMediaRequest.YCSwitchCamera switchCamera = new YCMediaRequest.YCSwitchCamera(cam);
        YCMedia.getInstance().requestMethod(switchCamera);

        return true;
    }

    public boolean toggleFlashLight(boolean isOpen) {
        Logger.info(TAG, "toggle flash light: %b, %b", isOpen, cameraReady);
        if (!cameraReady) {
            return false;
        }

        Logger.info(TAG, "do toggle flash light: %b", isOpen);
        YCMediaRequest.YCChangeTorchMode torch = new YCMediaRequest.YCChangeTorchMode(isOpen);
        YCMedia.getInstance().requestMethod(torch);
        return true;
    }

    /**
     * @param setFilter 是否添加滤镜，是/否
     */
    public boolean toggleFilter(boolean setFilter, Context context) {
        Logger.info(TAG, "toggle filter: %b, %b", setFilter, cameraReady);
        if (!cameraReady) {
            return false;
        }
        Logger.info(TAG, "do toggle filter: %b", setFilter);
        if (!setFilter) {
            YCMedia.getInstance().setGPUImageFilter(GPUImageFilterTools.b());
        } else {
            YCMedia.getInstance().setGPUImageFilter(GPUImageFilterTools.a(context, GPUImageFilterTools.FilterType.BEAUTY));
        }
        return true;
    }

    @Override
    public void onPreviewCreated(YCVideoPreview videoPreview) {
        Logger.info(TAG, "on preview created: %s", videoPreview);
        // The listener is called later from dispatchPreviewCreated on the main thread.
        mainHandler.post(PreviewCreatedTask.create(this, videoPreview));
    }

    void dispatchPreviewCreated(YCVideoPreview videoPreview) {
        if (listenerRef != null) {
            YCCameraStatusListener listener = listenerRef.get();
            if (listener != null) {
                // A preview that arrives after stopCamera is passed as null, so the listener
                // treats it as missing.
                listener.onPreviewCreated(stopped ? null : videoPreview);
            } else {
                Logger.warn(TAG, "listener is released");
            }
        }
    }

    @Override
    public void onPreviewStartSuccess() {
        Logger.info(TAG, "on preview start success");
        mainHandler.post(PreviewStartSuccessTask.create(this));
    }

    void dispatchPreviewStartSuccess() {
        // Marked ready before the listener runs, so a listener that calls toggleFilter or
        // switchCamera right away passes the readiness check.
        setCameraReady(true);
        if (listenerRef != null) {
            YCCameraStatusListener listener = listenerRef.get();
            if (listener != null) {
                listener.onPreviewStartSuccess();
            } else {
                Logger.warn(TAG, "listener is released");
            }
        }
    }

    @Override
    public void onPreviewStartFailed() {
        Logger.info(TAG, "on preview start failed");
        mainHandler.post(PreviewStartFailedTask.create(this));
    }

    void dispatchPreviewStartFailed(){
        setCameraReady(false);
        if (listenerRef != null) {
            YCCameraStatusListener listener = listenerRef.get();
            if (listener != null) {
                listener.onPreviewStartFailed();
            } else {
                Logger.warn(TAG, "listener is released");
            }
        }
    }

    @Override
    public void onPreviewStopped() {
        Logger.info(TAG, "on preview stopped");
        // Handled inline rather than through a task class. Clearing stopped here means previews
        // created afterwards pass through even without a new startCamera.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setCameraReady(false);
                stopped = false;
                if (listenerRef != null) {
                    YCCameraStatusListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onPreviewStopped();
                    } else {
                        Logger.warn(TAG, "listener is released");
                    }
                }
            }
        });
    }

    @Override
    public void onOpenCameraFailed(FailReason reason, String msg) {
        Logger.info(TAG, "on open camera failed, reason: %s, message: %s", reason, msg);
        // The first failure always passes because the stored time starts at 0. Example: failures
        // at 1000, 1200 and 1400 ms forward the first, drop the second (200 < 300) and forward the
        // third (400 ≥ 300), because the window is measured from the last forwarded failure and
        // dropped ones do not update it.
        if (System.currentTimeMillis() - lastOpenFailureTime < 300) {
            return;
        }

        lastOpenFailureTime = System.currentTimeMillis();

        mainHandler.post(OpenCameraFailedTask.create(this, reason, msg));
    }

    void dispatchOpenCameraFailed(FailReason reason, String msg) {
        setCameraReady(false);
        if (listenerRef != null) {
            YCCameraStatusListener listener = listenerRef.get();
            if (listener != null) {
                listener.onOpenCameraFailed(reason, msg);
            } else {
                Logger.warn(TAG, "listener is released");
            }
        }
    }

    @Override
    public void onVideoRecordStarted() {
        Logger.info(TAG, "on video record started");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchVideoRecordStarted();
            }
        });
    }

    void dispatchVideoRecordStarted() {
        if (listenerRef != null) {
            YCCameraStatusListener listener = listenerRef.get();
            if (listener != null) {
                listener.onVideoRecordStarted();
            } else {
                Logger.warn(TAG, "listener is released");
            }
        }
    }

    @Override
    public void onVideoRecordStopped() {
        Logger.info(TAG, "on video record stopped");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchVideoRecordStopped();
            }
        });
    }

    void dispatchVideoRecordStopped() {
        if (listenerRef != null) {
            YCCameraStatusListener listener = listenerRef.get();
            if (listener != null) {
                listener.onVideoRecordStopped();
            } else {
                Logger.warn(TAG, "listener is released");
            }
        }
    }
}
