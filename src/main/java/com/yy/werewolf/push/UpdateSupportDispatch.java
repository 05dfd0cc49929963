/*
 * Wraps a BaseWolfMessage as an Optional.Consumer that delivers a support update to a support
 * callback, not to the game message callback.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one BaseWolfMessage and passes it to the callback's onUpdateSupport.
 */
final /* synthetic */
class UpdateSupportDispatch implements Optional.Consumer {
    private final BaseWolfMessage message;

    private UpdateSupportDispatch(BaseWolfMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(BaseWolfMessage message) {
        return new UpdateSupportDispatch(message);
    }

    /**
     * Casts to GameSupportCallback, so any other callback type throws ClassCastException.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameSupportCallback) obj).onUpdateSupport(this.message);
    }
}
