/*
 * Shared, stateless consumer that calls handleSheriffBadge on the PlayerView passed to apply.
 * Another argument type throws ClassCastException, and null throws NullPointerException.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.wolf.PlayerView;

final class PlayerSheriffBadgeConsumer implements Optional.Consumer {
    private static final PlayerSheriffBadgeConsumer instance = new PlayerSheriffBadgeConsumer();

    private PlayerSheriffBadgeConsumer() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((PlayerView) obj).handleSheriffBadge();

    }

}
