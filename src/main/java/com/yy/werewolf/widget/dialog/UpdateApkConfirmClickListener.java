/*
 * Wraps an UpdateApkDialog as a click listener that passes each click, with its view, to the
 * dialog's confirm handler.
 */
package com.yy.werewolf.widget.dialog;

import android.view.View;

/**
 * Clicks go to onConfirmClick, so check this pairing when wiring
 * buttons.
 */
final class UpdateApkConfirmClickListener implements View.OnClickListener {
    private final UpdateApkDialog dialog;

    /**
     * The constructor is private, so instances come only from create, which returns the plain
     * View.OnClickListener type.
     */
    private UpdateApkConfirmClickListener(final UpdateApkDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(final UpdateApkDialog dialog) {
        return new UpdateApkConfirmClickListener(dialog);
    }

    @Override
    public void onClick(final View view) {
        this.dialog.onConfirmClick(view);
    }
}
