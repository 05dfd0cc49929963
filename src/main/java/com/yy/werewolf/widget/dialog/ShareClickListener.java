/*
 * Click handler tied to one ShareDialog. Every click, along with the clicked view, goes unchanged
 * to the dialog's onRootClick.
 */
package com.yy.werewolf.widget.dialog;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    private final ShareDialog dialog;

    private ShareClickListener(final ShareDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(final ShareDialog dialog) {
        return new ShareClickListener(dialog);
    }

    @Override
    public void onClick(final View view) {
        this.dialog.onRootClick(view);
    }
}
