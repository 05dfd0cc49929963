package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.EmoticonMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one EmoticonMessage and passes it with a GameMessageCallback to the callback's onPlayerAnger.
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
        ((WolfCallbacks.GameMessageCallback) obj).onPlayerAnger(this.callback);
    }
}
