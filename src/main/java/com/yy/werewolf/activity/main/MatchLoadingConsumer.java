/*
 * Hides a MatchLoadingDialog by calling hideDialog on the object passed to apply. getInstance
 * always returns the same field-less instance, so sharing it carries no state.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.MatchLoadingDialog;

final class MatchLoadingConsumer implements Optional.Consumer {
    private static final MatchLoadingConsumer instance = new MatchLoadingConsumer();

    private MatchLoadingConsumer() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((MatchLoadingDialog) obj).hideDialog();

    }

}
