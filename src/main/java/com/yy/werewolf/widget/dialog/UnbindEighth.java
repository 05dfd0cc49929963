package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Stateless singleton; the passed object must be an Unbinder, otherwise ClassCastException.
 */
final class UnbindEighth implements Optional.Consumer {
    private static final UnbindEighth INSTANCE = new UnbindEighth();

    private UnbindEighth() {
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
