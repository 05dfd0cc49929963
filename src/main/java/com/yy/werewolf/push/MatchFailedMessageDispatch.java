package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one BaseWolfMessage; each apply forwards it with the cast callback to
 * the callback's matchFailed.
 */
final /* synthetic */
class MatchFailedMessageDispatch implements Optional.Consumer {
    private final BaseWolfMessage message;

    private MatchFailedMessageDispatch(BaseWolfMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(BaseWolfMessage message) {
        return new MatchFailedMessageDispatch(message);
    }

    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).matchFailed(this.message);
    }
}
