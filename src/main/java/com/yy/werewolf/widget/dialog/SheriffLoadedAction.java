/*
 * Passes each Long emitted by an Rx stream to SheriffDialog.onAutoHide. A value of any other type
 * fails the cast with ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class SheriffLoadedAction implements Action1 {
    private final SheriffDialog dialog;

    private SheriffLoadedAction(final SheriffDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final SheriffDialog dialog) {
        return new SheriffLoadedAction(dialog);
    }

    @Override
    public void call(final Object tick) {
        this.dialog.onAutoHide((Long)tick);
    }
}
