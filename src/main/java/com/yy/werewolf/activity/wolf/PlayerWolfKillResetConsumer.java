/*
 * Shared consumer whose apply casts its argument to PlayerView and calls handleWolfKill, the same
 * call PlayerWolfKillConsumer makes. A wrong argument type throws ClassCastException.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.wolf.PlayerView;

final class PlayerWolfKillResetConsumer implements Optional.Consumer {
    private static final PlayerWolfKillResetConsumer instance = new PlayerWolfKillResetConsumer();

    private PlayerWolfKillResetConsumer() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((PlayerView) obj).handleWolfKill();

    }

}
