package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.GameOpenMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one GameOpenMessage and forwards it with the callback to PushHandler.access$5900.
 */
final /* synthetic */
class GameMessageDispatchOpenF implements Optional.Consumer {
    private final GameOpenMessage callback;

    private GameMessageDispatchOpenF(GameOpenMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(GameOpenMessage message) {
        return new GameMessageDispatchOpenF(message);
    }

    @Override
    public void apply(Object obj) {
        // The argument is cast to GameMessageCallback, so any other type throws
        // ClassCastException.
        PushHandler.access$5900(this.callback, (WolfCallbacks.GameMessageCallback) obj);
    }
}
