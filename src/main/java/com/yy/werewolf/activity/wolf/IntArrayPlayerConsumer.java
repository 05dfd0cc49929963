/*
 * Consumer that hands a PlayerView to the static bindPlayerValues together with the int array and
 * position captured by create; the array is stored by reference, so later edits to it are seen.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.wolf.PlayerView;

final class IntArrayPlayerConsumer implements Optional.Consumer {

  private final int[] values;
  private final int position;

  private IntArrayPlayerConsumer(int[] values, int position) {
    this.values = values;
    this.position = position;
  }

  public static Optional.Consumer create(int[] values, int position) {
    return new IntArrayPlayerConsumer(values, position);
  }

  @Override public void apply(Object args) {
    WereWolfActivity.bindPlayerValues(values, position, (PlayerView)args);
  }
}
