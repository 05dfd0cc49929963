/*
 * Calls hide, not dismiss, on the MatchGameDialog given to apply, through one shared instance. A
 * wrong argument type throws ClassCastException, and null throws NullPointerException.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.MatchGameDialog;

final class MatchGameHideConsumer implements Optional.Consumer {
    private static final MatchGameHideConsumer instance = new MatchGameHideConsumer();

    private MatchGameHideConsumer() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((MatchGameDialog) obj).hide();

    }

}
