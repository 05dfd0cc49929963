/*
 * Captures an open failure's reason and message so CameraController can post them to the main
 * looper. When run, it calls dispatchOpenCameraFailed, which clears the ready flag and then
 * notifies the listener.
 */
package com.yy.werewolf.zalsaza.preview;

import com.zalsaza.live.video.YCCameraStatusListener;

final class OpenCameraFailedTask implements Runnable {

    private final CameraController controller;

    private final YCCameraStatusListener.FailReason reason;

    private final String message;

    private OpenCameraFailedTask(CameraController controller, YCCameraStatusListener.FailReason reason, String message) {
        this.controller = controller;
        this.reason = reason;
        this.message = message;
    }

    public static Runnable create(CameraController controller, YCCameraStatusListener.FailReason reason, String message) {
        return new OpenCameraFailedTask(controller, reason, message);
    }

    @Override
    public void run() {
        controller.dispatchOpenCameraFailed(reason, message);
    }
}
