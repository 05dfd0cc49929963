/*
 * Click handler that carries one PlayerInfo alongside its GameOverDialog, so each player's view
 * needs its own instance from create. A click sends that stored player and the clicked view to
 * onAddFriendClicked.
 */
package com.yy.werewolf.widget.dialog;

import android.view.View;

import com.yy.werewolf.entity.role.PlayerInfo;

final class GameOverClickListener implements View.OnClickListener {
    private final GameOverDialog dialog;
    /**
     * Captured when the listener is created and never changed, so later clicks always report this
     * same entry.
     */
    private final PlayerInfo entry;

    private GameOverClickListener(final GameOverDialog dialog, final PlayerInfo entry) {
        this.dialog = dialog;
        this.entry = entry;
    }

    public static View.OnClickListener create(final GameOverDialog dialog,
                                              final PlayerInfo entry) {
        return new GameOverClickListener(dialog, entry);
    }

    @Override
    public void onClick(final View view) {
        this.dialog.onAddFriendClicked(this.entry, view);
    }
}
