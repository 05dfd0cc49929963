package com.yy.werewolf.activity.main;

import com.yy.werewolf.presenter.game.RoomGamePresenter;
import com.yy.werewolf.util.rx.Optional;

/**
 * Counterpart of RegisterPushCallbackConsumer: it unregisters the push callback that one registers on a
 * RoomGamePresenter.
 */
final class UnregisterPushCallbackConsumer implements Optional.Consumer {
    private static final UnregisterPushCallbackConsumer instance = new UnregisterPushCallbackConsumer();

    private UnregisterPushCallbackConsumer() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((RoomGamePresenter) obj).unregisterPushCallback();

    }

}
