package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Stateless, so one shared instance suffices; the value must be a butterknife Unbinder or the cast
 * throws.
 */
final class UnbindFirst implements Optional.Consumer {
    private static final UnbindFirst INSTANCE = new UnbindFirst();

    private UnbindFirst() {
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
