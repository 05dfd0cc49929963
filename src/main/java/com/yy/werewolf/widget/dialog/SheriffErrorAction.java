/*
 * Hands an Rx error to SheriffDialog.onAutoHideError. The delivered object is cast to Throwable,
 * so any other type throws ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class SheriffErrorAction implements Action1 {
    private final SheriffDialog dialog;

    private SheriffErrorAction(final SheriffDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final SheriffDialog dialog) {
        return new SheriffErrorAction(dialog);
    }

    @Override
    public void call(final Object error) {
        this.dialog.onAutoHideError((Throwable)error);
    }
}
