/*
 * Turns CreateRoomDialog's onCreateRoom callback into a startGame call on the MainGameFragment
 * captured at creation, passing the chosen WolfModel.GameType unchanged. Each create call builds a
 * new listener bound to one fragment.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.model.wolf.WolfModel;
import com.yy.werewolf.widget.dialog.CreateRoomDialog;

final class GameTypeSelectionListener implements CreateRoomDialog.OnCreateRoomListener {
    private final MainGameFragment fragment;

    private GameTypeSelectionListener(MainGameFragment fragment) {
        this.fragment = fragment;
    }

    public static CreateRoomDialog.OnCreateRoomListener create(MainGameFragment fragment) {
        return new GameTypeSelectionListener(fragment);
    }

    @Override
    public void onCreateRoom(WolfModel.GameType gameType) {
        fragment.startGame(gameType);

    }

}
