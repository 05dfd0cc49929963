package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.GameOverMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one GameOverMessage; apply forwards it with the cast callback to the callback's gameOverWolfWin.
 */
final /* synthetic */
class GameOverWolfWinDispatch implements Optional.Consumer {
    private final GameOverMessage message;

    private GameOverWolfWinDispatch(GameOverMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(GameOverMessage message) {
        return new GameOverWolfWinDispatch(message);
    }

    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).gameOverWolfWin(this.message);
    }
}
