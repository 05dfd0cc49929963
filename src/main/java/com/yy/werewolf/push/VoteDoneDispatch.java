/*
 * Wraps a DayDeadMessage as an Optional.Consumer so the end of a vote can be reported to a game
 * message callback after creation.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.DayDeadMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one DayDeadMessage in the field named message.
 */
final /* synthetic */
class VoteDoneDispatch implements Optional.Consumer {
    private final DayDeadMessage message;

    private VoteDoneDispatch(DayDeadMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(DayDeadMessage message) {
        return new VoteDoneDispatch(message);
    }

    /**
     * Delivers the stored message to the callback's voteDone; an argument that is not a
     * GameMessageCallback throws ClassCastException.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).voteDone(this.message);
    }
}
