package com.yy.werewolf.widget.dialog;

import com.yy.werewolf.util.rx.Optional;

/**
 * Stateless consumer shared through one static instance. The value it receives must implement
 * GameOverDialog.GameOverListener, whose onBackToHall it calls, or the cast throws.
 */
final class GameOverBackToHallAction implements Optional.Consumer {
    private static final GameOverBackToHallAction INSTANCE = new GameOverBackToHallAction();

    private GameOverBackToHallAction() {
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
