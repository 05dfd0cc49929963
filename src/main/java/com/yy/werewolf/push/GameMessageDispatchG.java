package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.EmoticonMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one EmoticonMessage and passes it with a GameMessageCallback to PushHandler.access$3200.
 */
final /* synthetic */
class GameMessageDispatchG implements Optional.Consumer {
    private final EmoticonMessage callback;

    private GameMessageDispatchG(EmoticonMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(EmoticonMessage message) {
        return new GameMessageDispatchG(message);
    }

    @Override
    public void apply(Object obj) {
        PushHandler.access$3200(this.callback, (WolfCallbacks.GameMessageCallback) obj);
    }
}
