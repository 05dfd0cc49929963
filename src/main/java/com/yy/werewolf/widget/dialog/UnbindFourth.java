package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Shared stateless consumer that unbinds the given Unbinder; other types make the cast throw.
 */
final class UnbindFourth implements Optional.Consumer {
    private static final UnbindFourth INSTANCE = new UnbindFourth();

    private UnbindFourth() {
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
