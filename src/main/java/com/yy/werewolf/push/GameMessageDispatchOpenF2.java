package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.GameOpenMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one GameOpenMessage; apply hands it with a GameMessageCallback to PushHandler.access$6000.
 */
final /* synthetic */
class GameMessageDispatchOpenF2 implements Optional.Consumer {
    private final GameOpenMessage callback;

    private GameMessageDispatchOpenF2(GameOpenMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(GameOpenMessage message) {
        return new GameMessageDispatchOpenF2(message);
    }

    @Override
    public void apply(Object obj) {
        // The cast throws ClassCastException unless the argument is a GameMessageCallback.
        PushHandler.access$6000(this.callback, (WolfCallbacks.GameMessageCallback) obj);
    }
}
