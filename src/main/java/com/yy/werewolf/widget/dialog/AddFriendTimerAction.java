package com.yy.werewolf.widget.dialog;


import rx.functions.Action1;

/**
 * Forwards each Long it receives to onAutoHide on the AddFriendDialog it was created for, and holds
 * that dialog while it lives.
 */
final /* synthetic */ class AddFriendTimerAction implements Action1 {
    private final /* synthetic */ AddFriendDialog arg$1;

    private /* synthetic */ AddFriendTimerAction(AddFriendDialog addFriendDialog) {
        this.arg$1 = addFriendDialog;
    }

    public static Action1 of(AddFriendDialog target) {
        return new AddFriendTimerAction(target);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException if anything but a Long arrives.
        this.arg$1.onAutoHide((Long) obj);
    }
}
