/*
 * Wraps a CameraController so that running the task calls its dispatchVideoRecordStarted; create
 * hides the constructor and hands back a plain Runnable.
 */
package com.yy.werewolf.zalsaza.preview;

final class VideoRecordStartedTask implements Runnable {
    private final CameraController host;

    private VideoRecordStartedTask(CameraController host) {
        this.host = host;
    }

    public static Runnable create(CameraController host) {
        return new VideoRecordStartedTask(host);
    }

    @Override
    public void run() {
        host.dispatchVideoRecordStarted();
    }
}
