/*
 * Stateless Optional.Consumer that reports a room failure to a RoomCallback. One instance is built
 * in the static block and shared by every instance() call.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


final /* synthetic */
class RoomFailedDispatch implements Optional.Consumer {
    private static final RoomFailedDispatch INSTANCE;

    static {
        INSTANCE = new RoomFailedDispatch();
    }

    private RoomFailedDispatch() {
    }

    public static Optional.Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.RoomCallback) obj).onRoomFailed();
    }
}
