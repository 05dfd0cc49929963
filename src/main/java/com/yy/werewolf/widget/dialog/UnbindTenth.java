package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Reused instance with no fields; non-Unbinder values make the cast throw ClassCastException.
 */
final class UnbindTenth implements Optional.Consumer {
    private static final UnbindTenth INSTANCE = new UnbindTenth();

    private UnbindTenth() {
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
