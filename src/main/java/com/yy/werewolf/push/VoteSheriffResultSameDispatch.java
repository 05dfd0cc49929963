/*
 * Wraps a SheriffSpeechMessage as an Optional.Consumer that delivers a tied sheriff vote result,
 * as distinct from a decided one, to a game message callback.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.SheriffSpeechMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one SheriffSpeechMessage; apply passes it with the cast callback to the callback's voteSheriffResultSame.
 */
final /* synthetic */
class VoteSheriffResultSameDispatch implements Optional.Consumer {
    private final SheriffSpeechMessage message;

    private VoteSheriffResultSameDispatch(SheriffSpeechMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(SheriffSpeechMessage message) {
        return new VoteSheriffResultSameDispatch(message);
    }

    /**
     * The argument must be a GameMessageCallback; otherwise the cast throws ClassCastException.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).voteSheriffResultSame(this.message);
    }
}
