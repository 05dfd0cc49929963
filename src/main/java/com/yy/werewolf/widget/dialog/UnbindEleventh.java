package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Stateless, so getInstance always returns the same object; apply unbinds the given Unbinder.
 */
final class UnbindEleventh implements Optional.Consumer {
    private static final UnbindEleventh INSTANCE = new UnbindEleventh();

    private UnbindEleventh() {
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
