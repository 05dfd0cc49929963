package com.yy.werewolf.widget.dialog;

import android.view.View;

/**
 * Despite the "Second" name, clicks go to onConfirmClick, so check this pairing when wiring
 * buttons.
 */
final class UpdateApkSecondClickListener implements View.OnClickListener {
    private final UpdateApkDialog dialog;

    private UpdateApkSecondClickListener(final UpdateApkDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(final UpdateApkDialog dialog) {
        return new UpdateApkSecondClickListener(dialog);
    }

    @Override
    public void onClick(final View view) {
        this.dialog.onConfirmClick(view);
    }
}
