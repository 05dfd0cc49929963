package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * One reused instance; a value that is not an Unbinder fails the cast with ClassCastException.
 */
final class UnbindThird implements Optional.Consumer {
    private static final UnbindThird INSTANCE = new UnbindThird();

    private UnbindThird() {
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
