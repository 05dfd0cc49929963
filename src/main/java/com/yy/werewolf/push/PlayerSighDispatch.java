package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.EmoticonMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one EmoticonMessage; apply forwards it with the cast callback to the callback's onPlayerSigh.
 */
final /* synthetic */
class PlayerSighDispatch implements Optional.Consumer {
    private final EmoticonMessage message;

    private PlayerSighDispatch(EmoticonMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(EmoticonMessage message) {
        return new PlayerSighDispatch(message);
    }

    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).onPlayerSigh(this.message);
    }
}
