/*
 * Hands errors from an Rx subscription to GameOverDialog.onAutoHideError. The incoming object is
 * cast to Throwable, so any other type throws ClassCastException.
 */
package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

final class GameOverErrorAction implements Action1 {
    private final GameOverDialog dialog;

    private GameOverErrorAction(final GameOverDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final GameOverDialog dialog) {
        return new GameOverErrorAction(dialog);
    }

    @Override
    public void call(final Object error) {
        this.dialog.onAutoHideError((Throwable)error);
    }
}
