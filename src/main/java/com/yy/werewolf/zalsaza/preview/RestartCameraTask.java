/*
 * Delayed task that calls the layout's restartCamera; the layout keeps one instance so it can
 * cancel it with removeCallbacks.
 */
package com.yy.werewolf.zalsaza.preview;

final class RestartCameraTask implements Runnable {

    private final ZalsaZaPreviewLayout layout;

    private RestartCameraTask(ZalsaZaPreviewLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(ZalsaZaPreviewLayout layout) {
        return new RestartCameraTask(layout);
    }

    @Override
    public void run() {
        layout.runRestartCamera();
    }
}
