/*
 * Adapts an Rx error callback for CloseEyeDialog by handing the delivered object to
 * onAutoHideError. It must be a Throwable, or the cast throws ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class CloseEyeErrorAction implements Action1 {
    private final CloseEyeDialog dialog;

    private CloseEyeErrorAction(final CloseEyeDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final CloseEyeDialog dialog) {
        return new CloseEyeErrorAction(dialog);
    }

    @Override
    public void call(final Object error) {
        this.dialog.onAutoHideError((Throwable)error);
    }
}
