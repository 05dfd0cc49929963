package com.yy.werewolf.widget.dialog;

import com.yy.werewolf.util.rx.Optional;

/**
 * Behaves exactly like GameOverBackToHallAction: both call onBackToHall on the given
 * GameOverDialogListener.
 */
final class GameOverBackToHallSecondAction implements Optional.Consumer {
    private static final GameOverBackToHallSecondAction INSTANCE = new GameOverBackToHallSecondAction();

    private GameOverBackToHallSecondAction() {
        // Does nothing.
    }

    public static Optional.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void apply(final Object listener) {
        ((GameOverDialog.GameOverListener)listener).onBackToHall();
    }
}
