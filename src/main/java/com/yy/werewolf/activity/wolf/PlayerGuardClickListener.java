package com.yy.werewolf.activity.wolf;

import android.view.View;

import com.yy.werewolf.widget.wolf.PlayerView;

/**
 * Routes clicks to onGuardClick, passing the player bound at creation first and the actual
 * clicked view second.
 */
final class PlayerGuardClickListener implements View.OnClickListener {

  private final WereWolfActivity activity;
  private final PlayerView playerView;

  private PlayerGuardClickListener(WereWolfActivity activity, PlayerView playerView) {
    this.activity = activity;
    this.playerView = playerView;
  }

  public static View.OnClickListener create(WereWolfActivity activity, PlayerView playerView) {
    return new PlayerGuardClickListener(activity, playerView);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onGuardClick(this.playerView, view);
  }
}
