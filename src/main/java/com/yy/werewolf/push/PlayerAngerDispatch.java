/*
 * Wraps one EmoticonMessage so that apply, called with a callback object, hands it to
 * onPlayerAnger. create is the only way to build the wrapper, and each apply sends the same stored
 * message.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.EmoticonMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one EmoticonMessage and passes it with a GameMessageCallback to the callback's onPlayerAnger.
 */
final /* synthetic */
class PlayerAngerDispatch implements Optional.Consumer {
    private final EmoticonMessage message;

    private PlayerAngerDispatch(EmoticonMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(EmoticonMessage message) {
        return new PlayerAngerDispatch(message);
    }

    /**
     * An argument that is not a GameMessageCallback makes the cast throw ClassCastException.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).onPlayerAnger(this.message);
    }
}
