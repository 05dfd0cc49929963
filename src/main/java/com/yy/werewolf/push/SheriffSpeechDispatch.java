/*
 * Wraps a SheriffSpeechMessage as an Optional.Consumer; each create call makes a new wrapper, and
 * apply delivers the message as a sheriff speech event.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.SheriffSpeechMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one SheriffSpeechMessage and forwards it with the callback to the callback's onSheriffSpeech.
 */
final /* synthetic */
class SheriffSpeechDispatch implements Optional.Consumer {
    private final SheriffSpeechMessage message;

    private SheriffSpeechDispatch(SheriffSpeechMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(SheriffSpeechMessage message) {
        return new SheriffSpeechDispatch(message);
    }

    /**
     * Throws ClassCastException unless the argument is a GameMessageCallback.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).onSheriffSpeech(this.message);
    }
}
