/*
 * Delayed task that resumes the camera for the layout's current camera type; one instance per
 * layout lets pending posts be cancelled.
 */
package com.yy.werewolf.zalsaza.preview;

final class ResumeCameraTask implements Runnable {

    private final ZalsaZaPreviewLayout layout;

    private ResumeCameraTask(ZalsaZaPreviewLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(ZalsaZaPreviewLayout layout) {
        return new ResumeCameraTask(layout);
    }

    @Override
    public void run() {
        layout.runResumeCamera();
    }
}
