package com.yy.werewolf.activity.wolf;

import android.view.View;

import com.yy.werewolf.widget.wolf.PlayerView;

/**
 * Ties one PlayerView to the listener at creation; every click calls onKillClick with that stored
 * player first and the clicked view second, so both reach the activity together.
 */
final class PlayerKillClickListener implements View.OnClickListener {

  private final WereWolfActivity activity;
  private final PlayerView playerView;

  private PlayerKillClickListener(WereWolfActivity activity, PlayerView playerView) {
    this.activity = activity;
    this.playerView = playerView;
  }

  public static View.OnClickListener create(WereWolfActivity activity, PlayerView playerView) {
    return new PlayerKillClickListener(activity, playerView);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onKillClick(this.playerView, view);
  }
}
