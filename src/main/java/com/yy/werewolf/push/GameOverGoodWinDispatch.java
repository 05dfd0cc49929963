/*
 * Wraps a GameOverMessage as an Optional.Consumer so the message can be delivered to a game
 * message callback later. create builds a fresh wrapper for each message, and apply does the
 * delivery.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.GameOverMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one GameOverMessage and passes it with a GameMessageCallback to the callback's gameOverGoodWin.
 */
final /* synthetic */
class GameOverGoodWinDispatch implements Optional.Consumer {
    private final GameOverMessage message;

    private GameOverGoodWinDispatch(GameOverMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(GameOverMessage message) {
        return new GameOverGoodWinDispatch(message);
    }

    /**
     * The argument must be a GameMessageCallback; any other type throws ClassCastException.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).gameOverGoodWin(this.message);
    }
}
