package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Identical to the other Unbind classes; the argument must be a butterknife Unbinder.
 */
final class UnbindSixth implements Optional.Consumer {
    private static final UnbindSixth INSTANCE = new UnbindSixth();

    private UnbindSixth() {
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
