/*
 * Passes each emitted value to FlatTicketDialog.onAutoHideTick after casting it to Long. Emitting
 * anything that is not a Long throws ClassCastException here.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class FlatTicketLoadedAction implements Action1 {
    private final FlatTicketDialog dialog;

    private FlatTicketLoadedAction(final FlatTicketDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final FlatTicketDialog dialog) {
        return new FlatTicketLoadedAction(dialog);
    }

    @Override
    public void call(final Object tick) {
        this.dialog.onAutoHideTick((Long)tick);
    }
}
