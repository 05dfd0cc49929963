/*
 * Captures one PlayerView at creation; each click calls onDuiTaClick with that player first and
 * the clicked view second, which need not be the player itself, so the handler receives both.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

import com.yy.werewolf.widget.wolf.PlayerView;

final class PlayerDuiTaClickListener implements View.OnClickListener {

  private final WereWolfActivity activity;
  private final PlayerView playerView;

  private PlayerDuiTaClickListener(WereWolfActivity activity, PlayerView playerView) {
    this.activity = activity;
    this.playerView = playerView;
  }

  public static View.OnClickListener create(WereWolfActivity activity, PlayerView playerView) {
    return new PlayerDuiTaClickListener(activity, playerView);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onDuiTaClick(this.playerView, view);
  }
}
