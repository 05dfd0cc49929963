/*
 * Forwards each value from an Rx stream to MatchGameDialog.onCountDownTick. The value must be a
 * Long, or the cast throws ClassCastException before the dialog runs.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class MatchGameCountDownAction implements Action1 {
    private final MatchGameDialog dialog;

    private MatchGameCountDownAction(final MatchGameDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final MatchGameDialog dialog) {
        return new MatchGameCountDownAction(dialog);
    }

    @Override
    public void call(final Object tick) {
        this.dialog.onCountDownTick((Long)tick);
    }
}
