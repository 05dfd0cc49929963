package com.yy.werewolf.zalsaza.preview;

/**
 * Forwards to host.dispatchVideoRecordStarted(); create is the only way to build one.
 */
final class PreviewGRunnable implements Runnable {
    private final CameraController host;

    private PreviewGRunnable(CameraController host) {
        this.host = host;
    }

    public static Runnable create(CameraController host) {
        return new PreviewGRunnable(host);
    }

    @Override
    public void run() {
        host.dispatchVideoRecordStarted();
    }
}
