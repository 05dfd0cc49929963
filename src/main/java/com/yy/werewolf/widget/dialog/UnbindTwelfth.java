package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Shared consumer: the argument is cast to butterknife's Unbinder and its unbind is called.
 */
final class UnbindTwelfth implements Optional.Consumer {
    private static final UnbindTwelfth INSTANCE = new UnbindTwelfth();

    private UnbindTwelfth() {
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
