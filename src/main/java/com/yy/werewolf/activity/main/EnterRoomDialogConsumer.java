/*
 * One shared instance, reached through getInstance, whose apply casts its argument to
 * EnterRoomDialog and calls dismissDialog. Another type throws ClassCastException, and null throws
 * NullPointerException.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.EnterRoomDialog;

final class EnterRoomDialogConsumer implements Optional.Consumer {
    private static final EnterRoomDialogConsumer instance = new EnterRoomDialogConsumer();

    private EnterRoomDialogConsumer() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((EnterRoomDialog) obj).dismissDialog();

    }

}
