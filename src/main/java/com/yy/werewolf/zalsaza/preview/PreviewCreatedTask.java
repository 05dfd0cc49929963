/*
 * Holds a newly created preview until the main looper runs this task, then hands it to
 * CameraController.dispatchPreviewCreated, which replaces it with null if the camera was stopped.
 */
package com.yy.werewolf.zalsaza.preview;

import com.zalsaza.live.video.YCVideoPreview;

final class PreviewCreatedTask implements Runnable {

    private final CameraController controller;

    private final YCVideoPreview preview;

    private PreviewCreatedTask(CameraController controller, YCVideoPreview preview) {
        this.controller = controller;
        this.preview = preview;
    }

    public static Runnable create(CameraController controller, YCVideoPreview preview) {
        return new PreviewCreatedTask(controller, preview);
    }

    @Override
    public void run() {
        controller.dispatchPreviewCreated(preview);
    }
}
