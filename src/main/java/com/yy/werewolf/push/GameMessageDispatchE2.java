package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.DayOpMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one DayOpMessage and hands it with a GameMessageCallback to the callback's onDaySpeak.
 */
final /* synthetic */
class GameMessageDispatchE2 implements Optional.Consumer {
    private final DayOpMessage callback;

    private GameMessageDispatchE2(DayOpMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(DayOpMessage message) {
        return new GameMessageDispatchE2(message);
    }

    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).onDaySpeak(this.callback);
    }
}
