/*
 * Carries the reason and message of a camera open failure. Applied to a StartVideoFailureListener,
 * it reports them as one formatted string through onStartVideoFailed. ZalsaZaPreviewLayout creates
 * one for each failure it does not recover from by switching to the back camera.
 */
package com.yy.werewolf.zalsaza.preview;

import com.zalsaza.live.video.YCCameraStatusListener;
import com.yy.werewolf.util.rx.Optional;

final class CameraFailureAction implements Optional.Consumer<ZalsaZaPreviewLayout.StartVideoFailureListener> {

    private final YCCameraStatusListener.FailReason reason;

    private final String message;

    private CameraFailureAction(YCCameraStatusListener.FailReason reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public static Optional.Consumer<ZalsaZaPreviewLayout.StartVideoFailureListener> create(YCCameraStatusListener.FailReason reason, String message) {
        return new CameraFailureAction(reason, message);
    }

    @Override
    public void apply(ZalsaZaPreviewLayout.StartVideoFailureListener startVideoFailureListener) {
        startVideoFailureListener.onStartVideoFailed(String.format("on open camera failed, reason: %s, message: %s", reason, message));
    }
}
