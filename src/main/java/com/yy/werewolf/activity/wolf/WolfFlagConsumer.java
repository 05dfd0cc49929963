/*
 * Captures a boolean at creation. For each PlayerView passed to apply, it calls the static
 * WereWolfActivity.applyWolfFlag with that flag and the view.
 */
package com.yy.werewolf.activity.wolf;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.wolf.PlayerView;

final class WolfFlagConsumer implements Optional.Consumer {
    private final boolean flag;

    private WolfFlagConsumer(boolean flag) {
        this.flag = flag;
    }

    public static Optional.Consumer create(boolean flag) {
        return new WolfFlagConsumer(flag);
    }

    @Override
    public void apply(Object obj) {
        WereWolfActivity.applyWolfFlag(flag, (PlayerView) obj);

    }

}
