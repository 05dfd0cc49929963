/*
 * Stateless singleton that hides a LoadingDialog by calling hideDialog on the object given to
 * apply. The cast throws ClassCastException for an argument of any other type.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.LoadingDialog;

final class LoadingDialogCloser implements Optional.Consumer {
    private static final LoadingDialogCloser instance = new LoadingDialogCloser();

    private LoadingDialogCloser() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((LoadingDialog) obj).hideDialog();

    }

}
