/*
 * Wraps a CameraController so that running the task calls its dispatchVideoRecordStopped; create
 * hides the constructor and hands back a plain Runnable.
 */
package com.yy.werewolf.zalsaza.preview;

final class VideoRecordStoppedTask implements Runnable {
    private final CameraController host;

    private VideoRecordStoppedTask(CameraController host) {
        this.host = host;
    }

    public static Runnable create(CameraController host) {
        return new VideoRecordStoppedTask(host);
    }

    @Override
    public void run() {
        host.dispatchVideoRecordStopped();
    }
}
