package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Same as the other Unbind consumers: casts the value to Unbinder and calls unbind on it.
 */
final class UnbindSecond implements Optional.Consumer {
    private static final UnbindSecond INSTANCE = new UnbindSecond();

    private UnbindSecond() {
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
