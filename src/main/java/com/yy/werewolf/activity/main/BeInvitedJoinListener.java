/*
 * Holds a MainGameFragment and an index fixed at creation; when the BeInvitedDialog reports a
 * join, it calls joinRoomAndRefresh with that index. Each create call builds a new listener.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.widget.dialog.BeInvitedDialog;

final class BeInvitedJoinListener implements BeInvitedDialog.BeInvitedListener {
    private final MainGameFragment fragment;
    private final int index;

    private BeInvitedJoinListener(MainGameFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public static BeInvitedDialog.BeInvitedListener create(MainGameFragment fragment, int index) {
        return new BeInvitedJoinListener(fragment, index);
    }

    @Override
    public void onJoin() {
        fragment.joinRoomAndRefresh(index);

    }

}
