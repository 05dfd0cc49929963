/*
 * Delivers each Long value from an Rx stream to GameOverDialog.onAutoHide. A value of another type
 * fails the cast with ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class GameOverLoadedAction implements Action1 {
    private final GameOverDialog dialog;

    private GameOverLoadedAction(final GameOverDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final GameOverDialog dialog) {
        return new GameOverLoadedAction(dialog);
    }

    @Override
    public void call(final Object tick) {
        this.dialog.onAutoHide((Long)tick);
    }
}
