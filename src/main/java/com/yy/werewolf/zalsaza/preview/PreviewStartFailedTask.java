/*
 * Posted by CameraController to the main looper; running it calls dispatchPreviewStartFailed,
 * which marks the camera not ready and notifies the listener.
 */
package com.yy.werewolf.zalsaza.preview;

final class PreviewStartFailedTask implements  Runnable{
    private final CameraController controller;

    private PreviewStartFailedTask( CameraController controller){
        this.controller = controller;
    }

    public static Runnable create( CameraController controller){
        return new PreviewStartFailedTask(controller);
    }

    @Override
    public void run() {
        controller.dispatchPreviewStartFailed();
    }
}
