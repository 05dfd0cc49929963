/*
 * Posted by CameraController to the main looper; running it calls dispatchPreviewStartSuccess,
 * which marks the camera ready before notifying the listener.
 */
package com.yy.werewolf.zalsaza.preview;

final class PreviewStartSuccessTask implements  Runnable{
    private final CameraController controller;

    private PreviewStartSuccessTask(CameraController controller){
        this.controller = controller;
    }

    public static Runnable create(CameraController controller){
        return new PreviewStartSuccessTask(controller);
    }

    @Override
    public void run() {
        controller.dispatchPreviewStartSuccess();
    }
}
