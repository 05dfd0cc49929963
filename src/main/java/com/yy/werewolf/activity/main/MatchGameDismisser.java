/*
 * Shared, stateless consumer that calls dismiss on the MatchGameDialog passed to apply. Another
 * argument type throws ClassCastException, and null throws NullPointerException.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.MatchGameDialog;

final class MatchGameDismisser implements Optional.Consumer {
    private static final MatchGameDismisser instance = new MatchGameDismisser();

    private MatchGameDismisser() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((MatchGameDialog) obj).dismiss();

    }

}
