/*
 * Keeps the PlayerView given to create and, whenever clicked, calls onPoisonClick with that player
 * and the view that received the click, which need not be the player.
 */
package com.yy.werewolf.activity.wolf;

import android.view.View;

import com.yy.werewolf.widget.wolf.PlayerView;

final class PlayerPoisonClickListener implements View.OnClickListener {

  private final WereWolfActivity activity;
  private final PlayerView playerView;

  private PlayerPoisonClickListener(WereWolfActivity activity, PlayerView playerView) {
    this.activity = activity;
    this.playerView = playerView;
  }

  public static View.OnClickListener create(WereWolfActivity activity, PlayerView playerView) {
    return new PlayerPoisonClickListener(activity, playerView);
  }

  @Override public void onClick(android.view.View view) {
    this.activity.onPoisonClick(this.playerView, view);
  }
}
