/*
 * Wraps a SheriffSpeechMessage as an Optional.Consumer that reports a sheriff vote to a game
 * message callback. A new wrapper is built on each create call.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.SheriffSpeechMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one SheriffSpeechMessage; apply hands it with a GameMessageCallback to the callback's voteSheriff.
 */
final /* synthetic */
class VoteSheriffDispatch implements Optional.Consumer {
    private final SheriffSpeechMessage message;

    private VoteSheriffDispatch(SheriffSpeechMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(SheriffSpeechMessage message) {
        return new VoteSheriffDispatch(message);
    }

    /**
     * The cast throws ClassCastException if the argument is not a GameMessageCallback.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).voteSheriff(this.message);
    }
}
