/*
 * Holds one PlayerView fixed at creation and, on each click, calls onHuntClick with that player
 * and then the view that was actually clicked, which may differ from the player.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

import com.yy.werewolf.widget.wolf.PlayerView;

final class PlayerHuntClickListener implements View.OnClickListener {

  private final WereWolfActivity activity;
  private final PlayerView playerView;

  private PlayerHuntClickListener(WereWolfActivity activity, PlayerView playerView) {
    this.activity = activity;
    this.playerView = playerView;
  }

  public static View.OnClickListener create(WereWolfActivity activity, PlayerView playerView) {
    return new PlayerHuntClickListener(activity, playerView);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onHuntClick(this.playerView, view);
  }
}
