package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.DayDeadMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one DayDeadMessage and hands it with the callback to the callback's huntKillPeople.
 */
final /* synthetic */
class HuntKillPeopleDispatch implements Optional.Consumer {
    private final DayDeadMessage message;

    private HuntKillPeopleDispatch(DayDeadMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(DayDeadMessage message) {
        return new HuntKillPeopleDispatch(message);
    }

    @Override
    public void apply(Object obj) {
        // Casting the argument fails with ClassCastException unless it is a GameMessageCallback.
        ((WolfCallbacks.GameMessageCallback) obj).huntKillPeople(this.message);
    }
}
