/*
 * Stateless Optional.Consumer that signals a sheriff badge transfer to a GameMessageCallback. No
 * message is needed, so one instance from the static block is shared by all callers of instance().
 */
package com.yy.werewolf.push;

import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


final /* synthetic */
class SheriffTransferDispatch implements Optional.Consumer {
    private static final SheriffTransferDispatch INSTANCE;

    static {
        INSTANCE = new SheriffTransferDispatch();
    }

    private SheriffTransferDispatch() {
    }

    public static Optional.Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).sheriffTransferBadge();
    }
}
