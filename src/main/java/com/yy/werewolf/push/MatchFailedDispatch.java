/*
 * Stateless Optional.Consumer that tells a MatchCallback its match failed. It carries no data, so
 * the static block builds one shared instance and every instance() call returns it.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


final /* synthetic */
class MatchFailedDispatch implements Optional.Consumer {
    private static final MatchFailedDispatch INSTANCE;

    static {
        INSTANCE = new MatchFailedDispatch();
    }

    private MatchFailedDispatch() {
    }

    public static Optional.Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.MatchCallback) obj).onMatchFailed();
    }
}
