package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.DayOpMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one DayOpMessage; the argument is cast to GameMessageCallback and both go to
 * the callback's onDaySpeak.
 */
final /* synthetic */
class DaySpeakDispatch implements Optional.Consumer {
    private final DayOpMessage message;

    private DaySpeakDispatch(DayOpMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(DayOpMessage message) {
        return new DaySpeakDispatch(message);
    }

    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).onDaySpeak(this.message);
    }
}
