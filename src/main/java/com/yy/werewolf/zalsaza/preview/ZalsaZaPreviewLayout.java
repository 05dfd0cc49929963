/*
 * Hosts the camera preview inside a frame and drives CameraController from view calls. startVideo
 * registers this layout as the controller's listener, posts a camera start to the view's message
 * queue and sets up the microphone. The controller's status callbacks then come back here: a
 * created preview is attached and video publishing starts, or a failure is reported to the
 * StartVideoFailureListener. Camera start, resume and restart are posted as Runnables and
 * cancelled with removeCallbacks, so a newer request supersedes a pending older one; stopVideo
 * undoes the setup.
 */
package com.yy.werewolf.zalsaza.preview;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCVideoPreview;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.zalsaza.login.YYSignalHandler;
import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.zalsaza.util.MediaUtils;
import com.yy.werewolf.zalsaza.util.ZalsaZaUtils;

/**
 * ZalsaZaPreview Layout
 */
class ZalsaZaPreviewLayout extends
        FrameLayout implements YCCameraStatusListener {
    private final static String TAG = "ZalsaZaPreviewLayout";
    /**
     * Placeholder surface shown until the first real preview is attached; setVideoPreview removes
     * it and sets this field to null.
     */
    private SurfaceView emptyView;
    private YCVideoPreview videoPreview;
    /**
     * Camera used by the next start request. It stays CAMERA_FACING_FRONT until a switch or the
     * no-front-camera fallback changes it.
     */
    private int cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Set when the engine reports NO_FRONT_CAMERA and stays true for this layout, even through
     * resetControls; it blocks switching away from the back camera.
     */
    private boolean hasNoFrontCamera = false;

    /**
     * Passed to setZOrderMediaOverlay on the preview surface; startVideo sets it to true.
     */
    private boolean overlayOnTop = false;

    private StartVideoFailureListener mZalsaZaPreviewListener;

    public ZalsaZaPreviewLayout(Context context) {
        super(context);
        initView(context);
    }

    public ZalsaZaPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private Runnable startCameraTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy of this task, so one run covers every pending start.
            removeCallbacks(this);
            CameraController.getInstance().startCamera(cameraType);
        }
    };

    /**
     * Field initializers run before the constructor body, so these tasks exist before initView or
     * any startCamera call.
     */
    private Runnable resumeCameraTask = getResumeCameraTask();

    private Runnable getResumeCameraTask() {
        return ResumeCameraTask.create(this);
    }

    void runResumeCamera() {
        CameraController.getInstance().resumeCamera(cameraType);
    }

    private Runnable restartCameraTask = getRestartCameraTask();

    private Runnable getRestartCameraTask() {
        return RestartCameraTask.create(this);
    }

    void runRestartCamera() {
        restartCamera();
    }

    private void initView(Context context) {
        setBackgroundColor(Color.BLACK);

        emptyView = new SurfaceView(context);
        addView(emptyView);
    }

    private void setOverlayOnTop(boolean overlayOnTop) {
        Logger.info(TAG, "set overlay: %b, this: %s", overlayOnTop, this);
        this.overlayOnTop = overlayOnTop;
        updateZOrderOverlay();
    }

    private void updateZOrderOverlay() {
        // Only a SurfaceView preview can be layered. For other preview types, or when there is no
        // preview yet, this only logs an error, and the stored flag is applied when
        // setVideoPreview calls this method later.
        if (videoPreview instanceof SurfaceView) {
            Logger.info(TAG, "updateZOrderOverlay: overlayOnTop: %b, this: %s", overlayOnTop, this);
            ((SurfaceView) videoPreview).setZOrderMediaOverlay(overlayOnTop);
        } else {
            Logger.error(TAG, "updateZOrderOverlay missed");
        }
    }

    public void startVideo() {
        startVideoInternal(true);
    }

    public void startVideoSilent() {
        startVideoInternal(false);
    }

    private void startVideoInternal(boolean openMic) {
        Logger.info(TAG, "startVideo openMic : " + openMic);
        // Registered before the start is posted, so the preview callbacks from this start reach
        // this layout.
        CameraController.getInstance().setListener(this);
        setVisibility(View.VISIBLE);
        setOverlayOnTop(true);
        // Only posts the start; the camera request is sent when the view's queue runs
        // startCameraTask.
        startCamera(cameraType);
        // The mic is connected in both modes; openMic only decides whether it is then opened or
        // closed.
        MediaUtils.connectMic();
        if (openMic) {
            MediaUtils.openMic();
        } else {
            MediaUtils.closeMic();
        }
    }

    public void stopVideo() {
        Logger.info(TAG, "stopVideo closeMic");
        // Detaching first means callbacks caused by the stop below, such as onPreviewStopped, do
        // not reach this layout.
        CameraController.getInstance().removeListener(this);
        setVisibility(View.GONE);
        ZalsaZaUtils.stopPublishVideo();
        removeAllViews();
        stopCamera();
        MediaUtils.closeMic();
        MediaUtils.disconnectMic();
    }

    @Override
    public void onPreviewCreated(YCVideoPreview renderer) {
        Logger.info(TAG, "on preview created: %s", renderer);
        // There are three outcomes. A null renderer, which CameraController sends for previews
        // created after stopCamera, reports NoPreviewFailureAction. With both the video and the
        // audio link connected, the renderer is scaled, attached and published. Otherwise
        // LinkFailureAction is reported and the renderer is not attached.
        if (renderer == null) {
            Optional.of(mZalsaZaPreviewListener)
                    .ifPresent(NoPreviewFailureAction.getInstance());
        } else if (YYSignalHandler.newInstance().isVideoLinkConnected()
                && YYSignalHandler.newInstance().isAudioLinkConnected()) {

            renderer.setScaleMode(YCConstant.ScaleMode.ClipToBounds);
            setVideoPreview(renderer);
            ZalsaZaUtils.startPublishVideo();
        } else {
            Optional.of(mZalsaZaPreviewListener)
                    .ifPresent(LinkFailureAction.getInstance());
        }
    }

    private void setVideoPreview(YCVideoPreview renderer) {
        // The placeholder is removed only once; later previews skip this step because the field is
        // then null.
        if (emptyView != null) {
            removeView(emptyView);
            emptyView = null;
        }
        ((View) renderer).setVisibility(View.VISIBLE);
        addView((View) renderer);

        this.videoPreview = renderer;
        // Applies the overlay flag that startVideo set before any preview existed.
        updateZOrderOverlay();
        CameraController.getInstance().release();
    }

    @Override
    public void onPreviewStartSuccess() {
        Logger.info(TAG, "on preview start success");
        // A successful start cancels the 2-second restart that switchCamera posts.
        removeCallbacks(restartCameraTask);
        // Passes the controller's readiness check because the controller marks itself ready before
        // calling this method.
        CameraController.getInstance().toggleFilter(true, getContext());
    }

    @Override
    public void onPreviewStartFailed() {
        Logger.error(TAG, "on preview start failed");
    }

    @Override
    public void onPreviewStopped() {
        Logger.info(TAG, "on preview stop");
        removeAllViews();
    }

    @Override
    public void removeAllViews() {
        Logger.info(TAG, "videoPreview removeAllViews");
        super.removeAllViews();
        // Keeps isReady in step with the child views: any path that removes all children,
        // including stopVideo and onPreviewStopped, also clears the preview.
        videoPreview = null;
    }

    @Override
    public void onOpenCameraFailed(FailReason reason, String msg) {
        Logger.error(TAG, "on open camera failed, reason: %s, message: %s", reason, msg);
        // When the front camera was requested, the layout records the missing front camera and
        // retries with the back camera without reporting. If the back camera was already in use,
        // or the reason is different, the failure goes to the listener.
        if (reason == FailReason.NO_FRONT_CAMERA) {
            hasNoFrontCamera = true;
            if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // startCamera also stores BACK as cameraType, so later restarts and switches begin
                // from the back camera.
                startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                return;
            }
        }
        Optional.of(mZalsaZaPreviewListener)
                .ifPresent(CameraFailureAction.create(reason, msg));
    }

    @Override
    public void onVideoRecordStarted() {
        Logger.info(TAG, "on video record started");
    }

    @Override
    public void onVideoRecordStopped() {
        Logger.info(TAG, "on video record stopped");
    }

    private String describeCameraType(int type) {
        if (type == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return "[front camera]";
        } else if (type == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return "[back camera]";
        } else {
            return "[unknown camera type: " + type + "]";
        }
    }

    public void startCamera(int type) {
        Logger.info(TAG, "startCamera, cameraType: %s", describeCameraType(type));
        // Cancels every pending camera task so only this start runs, including a restart still
        // waiting from switchCamera.
        removeCallbacks(restartCameraTask);
        removeCallbacks(startCameraTask);
        removeCallbacks(resumeCameraTask);

        setCameraType(type);
        // Posted rather than called, so the controller request runs after the view's current work;
        // CameraController ignores it if a preview is already running.
        post(startCameraTask);
    }

    public void pauseCamera() {
        Logger.info(TAG, "on video preview pauseCamera");
        // restartCameraTask stays pending, so a restart scheduled by switchCamera can still fire
        // after a pause.
        removeCallbacks(startCameraTask);
        removeCallbacks(resumeCameraTask);
        CameraController.getInstance().pauseCamera();
    }

    public void resumeCamera() {
        Logger.info(TAG, "resumeCamera");
        removeCallbacks(startCameraTask);
        removeCallbacks(resumeCameraTask);
        // Delayed by 200 ms. A repeated call inside that window cancels the earlier post, so only
        // the last call runs.
        postDelayed(resumeCameraTask, 200);
    }

    public boolean switchCamera() {
        boolean switchSuccess = false;

        // On the back camera with no front camera there is nothing to switch to, so false is
        // returned and no request is sent.
        if (cameraType == Camera.CameraInfo.CAMERA_FACING_BACK
                && hasNoFrontCamera) {
            Logger.info(TAG, "can not switch camera for no front camera");
        } else {
            removeCallbacks(restartCameraTask);

            int newType = getOppositeCameraType(cameraType);
            boolean result = CameraController.getInstance().switchCamera(newType);
            if (result) {
                // If onPreviewStartSuccess does not cancel this within 2 s, restartCamera stops
                // the camera and starts it again with cameraType. Example: a front-to-back switch
                // that never reports success restarts the back camera after 2000 ms.
                postDelayed(restartCameraTask, 2000);
                setCameraType(newType);
                switchSuccess = true;
            } else {
                // The controller refused because it was not ready, so cameraType is unchanged and
                // the 2 s restart retries with the current camera.
                postDelayed(restartCameraTask, 2000);
            }
        }

        return switchSuccess;
    }

    private int getOppositeCameraType(int type) {
        if (type == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
    }

    public void restartCamera() {
        // Stopping first clears the controller's ready and started flags, so its startCamera guard
        // lets the new start through.
        stopCamera();
        int type = getCameraType();
        startCamera(type);
    }

    /**
     * get cameraType
     *
     * @return the cameraType (Camera.CameraInfo.CAMERA_FACING_FRONT or Camera.CameraInfo.CAMERA_FACING_BACK)
     */
    public int getCameraType() {
        return cameraType;
    }

    private void setCameraType(int type) {
        Logger.info(TAG, "setCameraType, type: %s", describeCameraType(type));
        this.cameraType = type;
    }

    public void stopCamera() {
        Logger.info(TAG, "stopCamera");
        removeCallbacks(restartCameraTask);
        removeCallbacks(startCameraTask);
        removeCallbacks(resumeCameraTask);
        // Sets the controller's stopped flag, so a preview created before onPreviewStopped arrives
        // reaches onPreviewCreated as null.
        CameraController.getInstance().stopCamera();
    }

    public void reset() {
        Logger.info(TAG, "VideoPreviewLayout reset");
        resetControls();
    }

    public void resetControls() {
        // Cancels pending tasks and returns to the front camera without contacting the controller
        // or clearing hasNoFrontCamera.
        removeCallbacks(startCameraTask);
        removeCallbacks(resumeCameraTask);
        removeCallbacks(restartCameraTask);

        cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isReady() {
        // True from setVideoPreview until removeAllViews; a preview that failed the link check
        // never makes this true.
        return videoPreview != null;
    }

    public void setZalsaZaPreviewListener(StartVideoFailureListener l) {
        mZalsaZaPreviewListener = l;
    }

    public interface StartVideoFailureListener {
        void onStartVideoFailed(String message);
    }
}
