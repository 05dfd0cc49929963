package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.game.SheriffSpeechMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one SheriffSpeechMessage; apply passes it with the cast callback to the callback's voteSheriffResultSame.
 */
final /* synthetic */
class GameMessageDispatchOpenF3 implements Optional.Consumer {
    private final SheriffSpeechMessage callback;

    private GameMessageDispatchOpenF3(SheriffSpeechMessage message) {
        this.callback = message;
    }

    public static Optional.Consumer create(SheriffSpeechMessage message) {
        return new GameMessageDispatchOpenF3(message);
    }

    @Override
    public void apply(Object obj) {
        // Any argument that is not a GameMessageCallback makes the cast throw.
        ((WolfCallbacks.GameMessageCallback) obj).voteSheriffResultSame(this.callback);
    }
}
