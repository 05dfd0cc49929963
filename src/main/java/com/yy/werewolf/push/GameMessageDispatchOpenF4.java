package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.GameOpenMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one GameOpenMessage, forwarded with a GameMessageCallback to PushHandler.access$6200 on
 * each apply.
 */
final /* synthetic */
class GameMessageDispatchOpenF4 implements Optional.Consumer {
    private final GameOpenMessage callback;

    private GameMessageDispatchOpenF4(GameOpenMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(GameOpenMessage message) {
        return new GameMessageDispatchOpenF4(message);
    }

    @Override
    public void apply(Object obj) {
        // The cast throws ClassCastException for any other argument type.
        PushHandler.access$6200(this.callback, (WolfCallbacks.GameMessageCallback) obj);
    }
}
