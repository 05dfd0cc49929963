/*
 * Wraps a RoomSuccessMessage as an Optional.Consumer so a successful room join can be reported to
 * a room callback after the wrapper is created.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.RoomSuccessMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one RoomSuccessMessage and passes it to the callback's onJoinRoomSuccess.
 */
final /* synthetic */
class JoinRoomSuccessDispatch implements Optional.Consumer {
    private final RoomSuccessMessage message;

    private JoinRoomSuccessDispatch(RoomSuccessMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(RoomSuccessMessage message) {
        return new JoinRoomSuccessDispatch(message);
    }

    /**
     * Unlike the game-message dispatchers, this casts to RoomCallback, so the consumer only works
     * with room callbacks.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.RoomCallback) obj).onJoinRoomSuccess(this.message);
    }
}
