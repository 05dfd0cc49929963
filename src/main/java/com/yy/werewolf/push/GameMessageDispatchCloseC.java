package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.DayDeadMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one DayDeadMessage; the field named callback holds that message, not a callback.
 */
final /* synthetic */
class GameMessageDispatchCloseC implements Optional.Consumer {
    private final DayDeadMessage callback;

    private GameMessageDispatchCloseC(DayDeadMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(DayDeadMessage message) {
        return new GameMessageDispatchCloseC(message);
    }

    @Override
    public void apply(Object obj) {
        // The argument is cast to GameMessageCallback, so any other type throws
        // ClassCastException.
        ((WolfCallbacks.GameMessageCallback) obj).voteDone(this.callback);
    }
}
