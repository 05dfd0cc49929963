/*
 * Wraps a SheriffSpeechMessage as an Optional.Consumer that delivers the result of a sheriff vote
 * to a game message callback when apply is called.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.SheriffSpeechMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one SheriffSpeechMessage, forwarded with a GameMessageCallback to the callback's voteSheriffResult on
 * each apply.
 */
final /* synthetic */
class VoteSheriffResultDispatch implements Optional.Consumer {
    private final SheriffSpeechMessage message;

    private VoteSheriffResultDispatch(SheriffSpeechMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(SheriffSpeechMessage message) {
        return new VoteSheriffResultDispatch(message);
    }

    /**
     * Any argument that is not a GameMessageCallback makes this cast throw ClassCastException.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).voteSheriffResult(this.message);
    }
}
