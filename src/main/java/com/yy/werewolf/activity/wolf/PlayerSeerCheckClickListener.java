/*
 * Captures a PlayerView at creation; each click calls onSeerCheckClick passing that player first
 * and the clicked view second, so the activity learns both the player and the exact view clicked.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

import com.yy.werewolf.widget.wolf.PlayerView;

final class PlayerSeerCheckClickListener implements View.OnClickListener {

  private final WereWolfActivity activity;
  private final PlayerView playerView;

  private PlayerSeerCheckClickListener(WereWolfActivity activity, PlayerView playerView) {
    this.activity = activity;
    this.playerView = playerView;
  }

  public static View.OnClickListener create(WereWolfActivity activity, PlayerView playerView) {
    return new PlayerSeerCheckClickListener(activity, playerView);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onSeerCheckClick(this.playerView, view);
  }
}
