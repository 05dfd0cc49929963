/*
 * Fixes a boolean at creation and passes it, with each PlayerView given to apply, to the static
 * WereWolfActivity.applyVoteFlag. Other argument types throw ClassCastException.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.wolf.PlayerView;

final class WolfVoteFlagConsumer implements Optional.Consumer {
    private final boolean flag;

    private WolfVoteFlagConsumer(boolean flag) {
        this.flag = flag;
    }

    public static Optional.Consumer create(boolean flag) {
        return new WolfVoteFlagConsumer(flag);
    }

    @Override
    public void apply(Object obj) {
        WereWolfActivity.applyVoteFlag(flag, (PlayerView) obj);

    }

}
