/*
 * Hides a LoadingDialog through hideDialog when apply receives it. The single instance keeps no
 * state, so it can be shared. Other argument types throw ClassCastException.
 */
package com.yy.werewolf.activity.main;

import com.yy.werewolf.util.rx.Optional;
import com.yy.werewolf.widget.dialog.LoadingDialog;

final class LoadingDialogFinisher implements Optional.Consumer {
    private static final LoadingDialogFinisher instance = new LoadingDialogFinisher();

    private LoadingDialogFinisher() {
    }

    public static Optional.Consumer getInstance() {
        return instance;
    }

    @Override
    public void apply(Object obj) {
        ((LoadingDialog) obj).hideDialog();

    }

}
