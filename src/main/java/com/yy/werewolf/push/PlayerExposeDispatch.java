package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.DayDeadMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one DayDeadMessage and hands it with a GameMessageCallback to the callback's onPlayerExpose on
 * each apply.
 */
final /* synthetic */
class PlayerExposeDispatch implements Optional.Consumer {
    private final DayDeadMessage message;

    private PlayerExposeDispatch(DayDeadMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(DayDeadMessage message) {
        return new PlayerExposeDispatch(message);
    }

    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).onPlayerExpose(this.message);
    }
}
