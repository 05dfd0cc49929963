/*
 * Callbacks fired as the camera preview is created, started, stopped or fails, and as recording
 * starts and stops.
 */
package com.zalsaza.live.video;

/**
 * Camera and capture events of CameraClient.
 */
public interface YCCameraStatusListener {
    enum FailReason {
        /**
         * The reason passed to onOpenCameraFailed along with a message.
         */
        CAMERA_NOT_GRANTED, NO_FRONT_CAMERA, UNKNOWN
    }

    void onPreviewCreated(YCVideoPreview preview);

    void onPreviewStartSuccess();

    void onPreviewStartFailed();

    void onPreviewStopped();

    void onOpenCameraFailed(FailReason reason, String message);

    void onVideoRecordStarted();

    void onVideoRecordStopped();
}
