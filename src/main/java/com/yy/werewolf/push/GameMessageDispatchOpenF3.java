package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.GameOpenMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one GameOpenMessage; apply passes it with the cast callback to PushHandler.access$6100.
 */
final /* synthetic */
class GameMessageDispatchOpenF3 implements Optional.Consumer {
    private final GameOpenMessage callback;

    private GameMessageDispatchOpenF3(GameOpenMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(GameOpenMessage message) {
        return new GameMessageDispatchOpenF3(message);
    }

    @Override
    public void apply(Object obj) {
        // Any argument that is not a GameMessageCallback makes the cast throw.
        PushHandler.access$6100(this.callback, (WolfCallbacks.GameMessageCallback) obj);
    }
}
