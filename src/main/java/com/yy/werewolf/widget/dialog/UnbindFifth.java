package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Holds no state, so INSTANCE is reused; apply requires an Unbinder and calls its unbind.
 */
final class UnbindFifth implements Optional.Consumer {
    private static final UnbindFifth INSTANCE = new UnbindFifth();

    private UnbindFifth() {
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
