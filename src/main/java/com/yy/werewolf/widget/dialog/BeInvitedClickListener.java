package com.yy.werewolf.widget.dialog;

import android.view.View;

/**
 * Bound to one BeInvitedDialog; every click, with the clicked view, goes to onRootClick.
 */
final class BeInvitedClickListener implements View.OnClickListener {
    private final BeInvitedDialog dialog;

    private BeInvitedClickListener(final BeInvitedDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(final BeInvitedDialog dialog) {
        return new BeInvitedClickListener(dialog);
    }

    @Override
    public void onClick(final View view) {
        this.dialog.onRootClick(view);
    }
}
