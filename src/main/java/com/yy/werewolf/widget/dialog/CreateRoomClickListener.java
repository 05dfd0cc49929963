/*
 * Click handler bound to a single CreateRoomDialog, fixed at construction. Every click, together
 * with the view that was clicked, is passed unchanged to the dialog's onRootClick.
 */
package com.yy.werewolf.widget.dialog;

import android.view.View;

final class CreateRoomClickListener implements View.OnClickListener {
    private final CreateRoomDialog dialog;

    private CreateRoomClickListener(final CreateRoomDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(final CreateRoomDialog dialog) {
        return new CreateRoomClickListener(dialog);
    }

    @Override
    public void onClick(final View view) {
        this.dialog.onRootClick(view);
    }
}
