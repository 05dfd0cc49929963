package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Calls unbind on the given Unbinder; one shared instance is enough since nothing is stored.
 */
final class UnbindNinth implements Optional.Consumer {
    private static final UnbindNinth INSTANCE = new UnbindNinth();

    private UnbindNinth() {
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
