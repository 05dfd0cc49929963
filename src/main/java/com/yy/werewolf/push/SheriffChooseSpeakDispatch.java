/*
 * Wraps a SheriffSpeechMessage as an Optional.Consumer so that the sheriff's choice of speaking
 * order can be delivered to a game message callback once the callback is available.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.SheriffSpeechMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one SheriffSpeechMessage and passes it with a GameMessageCallback to the callback's sheriffChooseSpeak.
 */
final /* synthetic */
class SheriffChooseSpeakDispatch implements Optional.Consumer {
    private final SheriffSpeechMessage message;

    private SheriffChooseSpeakDispatch(SheriffSpeechMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(SheriffSpeechMessage message) {
        return new SheriffChooseSpeakDispatch(message);
    }

    /**
     * A callback that is not a GameMessageCallback makes the cast throw ClassCastException.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMessageCallback) obj).sheriffChooseSpeak(this.message);
    }
}
