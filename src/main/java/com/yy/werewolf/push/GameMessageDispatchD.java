package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.SheriffMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one SheriffMessage and passes it with a GameMessageCallback to PushHandler.access$6300.
 */
final /* synthetic */
class GameMessageDispatchD implements Optional.Consumer {
    private final SheriffMessage callback;

    private GameMessageDispatchD(SheriffMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(SheriffMessage message) {
        return new GameMessageDispatchD(message);
    }

    @Override
    public void apply(Object obj) {
        // Any other argument type makes the cast throw.
        PushHandler.access$6300(this.callback, (WolfCallbacks.GameMessageCallback) obj);
    }
}
