package com.yy.werewolf.widget.dialog;

import com.yy.werewolf.util.rx.Optional;

/**
 * Shared stateless consumer, reached only through getInstance, that calls onCancel on the value it
 * receives. That value must implement QuitConfirmDialog.QuitDialogListener, or the cast throws.
 */
final class QuitConfirmCancelAction implements Optional.Consumer {
    private static final QuitConfirmCancelAction INSTANCE = new QuitConfirmCancelAction();

    private QuitConfirmCancelAction() {
        // Does nothing.
    }

    public static Optional.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void apply(final Object listener) {
        ((QuitConfirmDialog.QuitDialogListener)listener).onCancel();
    }
}
