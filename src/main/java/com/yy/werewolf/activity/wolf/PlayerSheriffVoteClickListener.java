/*
 * Binds one PlayerView when created; on every click it calls onSheriffVoteClick with that stored
 * player followed by the clicked view, which may be some view other than the player.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

import com.yy.werewolf.widget.wolf.PlayerView;

final class PlayerSheriffVoteClickListener implements View.OnClickListener {

  private final WereWolfActivity activity;
  private final PlayerView playerView;

  private PlayerSheriffVoteClickListener(WereWolfActivity activity, PlayerView playerView) {
    this.activity = activity;
    this.playerView = playerView;
  }

  public static View.OnClickListener create(WereWolfActivity activity, PlayerView playerView) {
    return new PlayerSheriffVoteClickListener(activity, playerView);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onSheriffVoteClick(this.playerView, view);
  }
}
