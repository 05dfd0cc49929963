/*
 * Calls hideDialog on the LoadingDialog passed to apply, through one shared instance from
 * getInstance. A null argument throws NullPointerException, and another type throws
 * ClassCastException.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.LoadingDialog;

final class LoadingDialogDismisser implements Optional.Consumer {
    private static final LoadingDialogDismisser instance = new LoadingDialogDismisser();

    private LoadingDialogDismisser() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((LoadingDialog) obj).hideDialog();

    }

}
