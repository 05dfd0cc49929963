/*
 * Calls handleWolfKill on the PlayerView given to apply, through one shared, field-less instance
 * from getInstance. Non-PlayerView arguments throw ClassCastException.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.wolf.PlayerView;

final class PlayerWolfKillConsumer implements Optional.Consumer {
    private static final PlayerWolfKillConsumer instance = new PlayerWolfKillConsumer();

    private PlayerWolfKillConsumer() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((PlayerView) obj).handleWolfKill();

    }

}
