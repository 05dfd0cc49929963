/*
 * Routes an Rx error signal into FlatTicketDialog.onAutoHideError. The object received is cast to
 * Throwable, so any other type throws ClassCastException at the cast.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class FlatTicketErrorAction implements Action1 {
    private final FlatTicketDialog dialog;

    private FlatTicketErrorAction(final FlatTicketDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final FlatTicketDialog dialog) {
        return new FlatTicketErrorAction(dialog);
    }

    @Override
    public void call(final Object error) {
        this.dialog.onAutoHideError((Throwable)error);
    }
}
