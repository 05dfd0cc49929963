/*
 * Wraps a BaseWolfMessage as an Optional.Consumer that delivers an update of the players dead so
 * far to a game message callback.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one BaseWolfMessage; apply hands it with a GameMessageCallback to the callback's onUpdateSoFarDead.
 */
final /* synthetic */
class UpdateSoFarDeadDispatch implements Optional.Consumer {
    private final BaseWolfMessage message;

    private UpdateSoFarDeadDispatch(BaseWolfMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(BaseWolfMessage message) {
        return new UpdateSoFarDeadDispatch(message);
    }

    /**
     * The argument has to be a GameMessageCallback, or the cast throws ClassCastException.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).onUpdateSoFarDead(this.message);
    }
}
