/*
 * Shared consumer whose apply casts its argument to LoadingDialog and calls hideDialog. It holds
 * no fields, and a null argument fails with NullPointerException.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.LoadingDialog;

final class LoadingDialogHider implements Optional.Consumer {
    private static final LoadingDialogHider instance = new LoadingDialogHider();

    private LoadingDialogHider() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((LoadingDialog) obj).hideDialog();

    }

}
