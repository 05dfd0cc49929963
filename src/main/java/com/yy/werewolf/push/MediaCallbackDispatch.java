/*
 * Wraps a BaseWolfMessage as an Optional.Consumer for delivery to a media callback rather than to
 * the game message callback.
 */
package com.yy.werewolf.push;

import com.yy.werewolf.entity.push.wolf.BaseWolfMessage;
import com.yy.werewolf.model.callback.WolfCallbacks;
import com.yy.werewolf.util.rx.Optional;


/**
 * Holds one BaseWolfMessage and passes it to the callback's onMediaCallback.
 */
final /* synthetic */
class MediaCallbackDispatch implements Optional.Consumer {
    private final BaseWolfMessage message;

    private MediaCallbackDispatch(BaseWolfMessage message) {
        this.message = message;
    }

    public static Optional.Consumer create(BaseWolfMessage message) {
        return new MediaCallbackDispatch(message);
    }

    /**
     * The argument must implement GameMediaCallback, or the cast throws ClassCastException.
     */
    @Override
    public void apply(Object obj) {
        ((WolfCallbacks.GameMediaCallback) obj).onMediaCallback(this.message);
    }
}
