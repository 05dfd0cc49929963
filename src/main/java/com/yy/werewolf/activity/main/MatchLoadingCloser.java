/*
 * Stateless singleton whose apply casts its argument to MatchLoadingDialog and hides it with
 * hideDialog. Another type throws ClassCastException, and null throws NullPointerException.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.MatchLoadingDialog;

final class MatchLoadingCloser implements Optional.Consumer {
    private static final MatchLoadingCloser instance = new MatchLoadingCloser();

    private MatchLoadingCloser() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((MatchLoadingDialog) obj).hideDialog();

    }

}
