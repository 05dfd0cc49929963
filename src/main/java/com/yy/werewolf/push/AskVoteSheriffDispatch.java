package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one BaseWolfMessage in a field named message and passes it to the callback's askVoteSheriff.
 */
final /* synthetic */
class AskVoteSheriffDispatch implements Optional.Consumer {
    private final BaseWolfMessage message;

    private AskVoteSheriffDispatch(BaseWolfMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(BaseWolfMessage message) {
        return new AskVoteSheriffDispatch(message);
    }

    @Override
    public void apply(Object obj) {
        // The argument must be a GameMessageCallback or the cast throws.
        ((WolfCallbacks.GameMessageCallback) obj).askVoteSheriff(this.message);
    }
}
