/*
 * Sends errors from an Rx subscription to LoadingDialog.onTimerError. The delivered object is cast
 * to Throwable, so other types throw ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class LoadingErrorAction implements Action1 {
    private final LoadingDialog dialog;

    private LoadingErrorAction(final LoadingDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final LoadingDialog dialog) {
        return new LoadingErrorAction(dialog);
    }

    @Override
    public void call(final Object error) {
        this.dialog.onTimerError((Throwable)error);
    }
}
