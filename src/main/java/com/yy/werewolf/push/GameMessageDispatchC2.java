package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.DayDeadMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one DayDeadMessage and hands it with a GameMessageCallback to PushHandler.access$6700 on
 * each apply.
 */
final /* synthetic */
class GameMessageDispatchC2 implements Optional.Consumer {
    private final DayDeadMessage callback;

    private GameMessageDispatchC2(DayDeadMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(DayDeadMessage message) {
        return new GameMessageDispatchC2(message);
    }

    @Override
    public void apply(Object obj) {
        PushHandler.access$6700(this.callback, (WolfCallbacks.GameMessageCallback) obj);
    }
}
