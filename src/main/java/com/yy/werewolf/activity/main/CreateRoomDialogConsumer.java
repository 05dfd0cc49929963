/*
 * Shared, stateless consumer that closes a CreateRoomDialog by calling dismissDialog. apply casts
 * its argument, so another type throws ClassCastException and null throws NullPointerException.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.CreateRoomDialog;

final class CreateRoomDialogConsumer implements Optional.Consumer {
    private static final CreateRoomDialogConsumer instance = new CreateRoomDialogConsumer();

    private CreateRoomDialogConsumer() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((CreateRoomDialog) obj).dismissDialog();

    }

}
