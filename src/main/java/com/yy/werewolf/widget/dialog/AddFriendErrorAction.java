package com.yy.werewolf.widget.dialog;

import rx.functions.Action1;

/**
 * Forwards failures to AddFriendDialog.onAutoHideError; the delivered object must be a Throwable or the
 * cast throws.
 */
final class AddFriendErrorAction implements Action1 {
    private final AddFriendDialog dialog;

    private AddFriendErrorAction(final AddFriendDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final AddFriendDialog dialog) {
        return new AddFriendErrorAction(dialog);
    }

    @Override
    public void call(final Object error) {
        this.dialog.onAutoHideError((Throwable)error);
    }
}
