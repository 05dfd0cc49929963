package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.DayOpMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one DayOpMessage; the argument is cast to GameMessageCallback and both go to
 * the callback's onDaySpeak.
 */
final /* synthetic */
class GameMessageDispatchE implements Optional.Consumer {
    private final DayOpMessage callback;

    private GameMessageDispatchE(DayOpMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(DayOpMessage message) {
        return new GameMessageDispatchE(message);
    }

    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).onDaySpeak(this.callback);
    }
}
