package com.yy.werewolf.zalsaza.preview;

/**
 * Forwards to host.dispatchVideoRecordStopped(); create is the only way to build one.
 */
final class PreviewFRunnable implements Runnable {
    private final CameraController host;

    private PreviewFRunnable(CameraController host) {
        this.host = host;
    }

    public static Runnable create(CameraController host) {
        return new PreviewFRunnable(host);
    }

    @Override
    public void run() {
        host.dispatchVideoRecordStopped();
    }
}
