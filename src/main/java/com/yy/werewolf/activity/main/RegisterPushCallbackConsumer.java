/*
 * Calls registerPushCallback on the RoomGamePresenter passed to apply, using one shared instance
 * from getInstance; UnregisterPushCallbackConsumer undoes it. Arguments of another type throw
 * ClassCastException.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.presenter.game.RoomGamePresenter;
import com.yy.werewolf.util.rx.Optional;

final class RegisterPushCallbackConsumer implements Optional.Consumer {
    private static final RegisterPushCallbackConsumer instance = new RegisterPushCallbackConsumer();

    private RegisterPushCallbackConsumer() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((RoomGamePresenter) obj).registerPushCallback();

    }

}
