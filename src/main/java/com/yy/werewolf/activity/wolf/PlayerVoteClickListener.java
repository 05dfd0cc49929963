package com.yy.werewolf.activity.wolf;

import android.view.View;

import com.yy.werewolf.widget.wolf.PlayerView;

/**
 * The captured PlayerView goes to onVoteClick together with the clicked view, which may be a
 * child of the player.
 */
final class PlayerVoteClickListener implements View.OnClickListener {

  private final WereWolfActivity activity;
  private final PlayerView playerView;

  private PlayerVoteClickListener(WereWolfActivity activity, PlayerView playerView) {
    this.activity = activity;
    this.playerView = playerView;
  }

  public static View.OnClickListener create(WereWolfActivity activity, PlayerView playerView) {
    return new PlayerVoteClickListener(activity, playerView);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onVoteClick(this.playerView, view);
  }
}
