/*
 * Consumer that passes a PlayerView to the static bindPlayerNames with the String array and
 * position captured by create; the array is kept by reference, so later edits show through.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.wolf.PlayerView;

final class StringArrayPlayerConsumer implements Optional.Consumer {

  private final String[] names;
  private final int position;

  private StringArrayPlayerConsumer(String[] names, int position) {
    this.names = names;
    this.position = position;
  }

  public static Optional.Consumer create(String[] names, int position) {
    return new StringArrayPlayerConsumer(names, position);
  }

  @Override public void apply(Object args) {
    WereWolfActivity.bindPlayerNames(names, position, (PlayerView)args);
  }
}
