/*
 * Stateless consumer shared as one eagerly created instance; applying it casts the argument to
 * PlayerView and calls handleSheriffBadge, so a null argument throws NullPointerException.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.wolf.PlayerView;

final class SheriffBadgeHandler implements Optional.Consumer {

  private static final SheriffBadgeHandler instance = new SheriffBadgeHandler();

  private SheriffBadgeHandler() {
  }

  public static Optional.Consumer getInstance() {
    return instance;
  }

  @Override public void apply(Object args) {
    ((PlayerView)args).handleSheriffBadge();
  }
}
