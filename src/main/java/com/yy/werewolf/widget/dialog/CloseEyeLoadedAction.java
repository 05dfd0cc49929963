/*
 * Feeds each Long from an Rx stream into CloseEyeDialog.onAutoHide. A value of any other type
 * fails the cast with ClassCastException before the dialog sees it.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class CloseEyeLoadedAction implements Action1 {
    private final CloseEyeDialog dialog;

    private CloseEyeLoadedAction(final CloseEyeDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final CloseEyeDialog dialog) {
        return new CloseEyeLoadedAction(dialog);
    }

    @Override
    public void call(final Object tick) {
        this.dialog.onAutoHide((Long)tick);
    }
}
