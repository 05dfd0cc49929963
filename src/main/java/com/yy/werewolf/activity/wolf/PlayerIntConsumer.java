/*
 * Consumer that binds the PlayerView it is given through the static bindPlayerAt, using the player
 * index fixed by create; args must be a PlayerView or the cast throws.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.wolf.PlayerView;

final class PlayerIntConsumer implements Optional.Consumer {

  private final int playerIndex;

  private PlayerIntConsumer(int playerIndex) {
    this.playerIndex = playerIndex;
  }

  public static Optional.Consumer create(int playerIndex) {
    return new PlayerIntConsumer(playerIndex);
  }

  @Override public void apply(Object args) {
    WereWolfActivity.bindPlayerAt(playerIndex, (PlayerView)args);
  }
}
