package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.BeInvitedDialog;

/**
 * Closes the BeInvitedDialog passed in through hide; an argument of another type throws
 * ClassCastException.
 */
final class BeInvitedDialogConsumer implements Optional.Consumer {
    private static final BeInvitedDialogConsumer instance = new BeInvitedDialogConsumer();

    private BeInvitedDialogConsumer() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((BeInvitedDialog) obj).hide();

    }

}
