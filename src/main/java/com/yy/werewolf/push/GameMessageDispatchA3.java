package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one BaseWolfMessage; apply hands it with a GameMessageCallback to the callback's onUpdateSoFarDead.
 */
final /* synthetic */
class GameMessageDispatchA3 implements Optional.Consumer {
    private final BaseWolfMessage callback;

    private GameMessageDispatchA3(BaseWolfMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(BaseWolfMessage message) {
        return new GameMessageDispatchA3(message);
    }

    @Override
    public void apply(Object obj) {
        // Any argument that is not a GameMessageCallback makes the cast throw.
        ((WolfCallbacks.GameMessageCallback) obj).onUpdateSoFarDead(this.callback);
    }
}
