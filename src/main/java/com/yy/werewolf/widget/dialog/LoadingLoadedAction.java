/*
 * Passes each value emitted by an Rx stream to LoadingDialog.onTimerTick as a Long. Any other type
 * fails the cast with ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class LoadingLoadedAction implements Action1 {
    private final LoadingDialog dialog;

    private LoadingLoadedAction(final LoadingDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final LoadingDialog dialog) {
        return new LoadingLoadedAction(dialog);
    }

    @Override
    public void call(final Object tick) {
        this.dialog.onTimerTick((Long)tick);
    }
}
