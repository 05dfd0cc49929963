package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Single stateless instance; apply throws ClassCastException unless handed a butterknife Unbinder.
 */
final class UnbindThirteenth implements Optional.Consumer {
    private static final UnbindThirteenth INSTANCE = new UnbindThirteenth();

    private UnbindThirteenth() {
        // Does nothing.
    }

    public static Optional.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void apply(final Object unbinder) {
        ((Unbinder)unbinder).unbind();
    }
}
