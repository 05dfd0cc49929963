package com.yy.werewolf.widget.dialog;

import android.view.View;

/**
 * This listener routes clicks to onCancelClick, so swapping the two listeners swaps confirm
 * and cancel.
 */
final class UpdateApkCancelClickListener implements View.OnClickListener {
    private final UpdateApkDialog dialog;

    private UpdateApkCancelClickListener(final UpdateApkDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(final UpdateApkDialog dialog) {
        return new UpdateApkCancelClickListener(dialog);
    }

    @Override
    public void onClick(final View view) {
        this.dialog.onCancelClick(view);
    }
}
