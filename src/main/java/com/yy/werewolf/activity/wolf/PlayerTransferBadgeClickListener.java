/*
 * Stores the PlayerView passed to create; each click calls onTransferBadgeClick with that player
 * and then the clicked view, letting the activity see both the chosen player and the exact view.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

import com.yy.werewolf.widget.wolf.PlayerView;

final class PlayerTransferBadgeClickListener implements View.OnClickListener {

  private final WereWolfActivity activity;
  private final PlayerView playerView;

  private PlayerTransferBadgeClickListener(WereWolfActivity activity, PlayerView playerView) {
    this.activity = activity;
    this.playerView = playerView;
  }

  public static View.OnClickListener create(WereWolfActivity activity, PlayerView playerView) {
    return new PlayerTransferBadgeClickListener(activity, playerView);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onTransferBadgeClick(this.playerView, view);
  }
}
