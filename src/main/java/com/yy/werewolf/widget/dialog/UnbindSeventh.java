package com.yy.werewolf.widget.dialog;

import butterknife.Unbinder;

import com.yy.werewolf.util.rx.Optional;

/**
 * Single shared instance; casts its argument to Unbinder and unbinds, throwing for any other type.
 */
final class UnbindSeventh implements Optional.Consumer {
    private static final UnbindSeventh INSTANCE = new UnbindSeventh();

    private UnbindSeventh() {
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
