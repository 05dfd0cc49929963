package com.yy.werewolf.widget.dialog;

import com.yy.werewolf.util.rx.Optional;

/**
 * One shared, stateless instance that calls onShare on the object it receives. That object must
 * implement GameOverDialog.GameOverListener, or the cast throws.
 */
final class GameOverShareAction implements Optional.Consumer {
    private static final GameOverShareAction INSTANCE = new GameOverShareAction();

    private GameOverShareAction() {
        // Does nothing.
    }

    public static Optional.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void apply(final Object listener) {
        ((GameOverDialog.GameOverListener)listener).onShare();
    }
}
