/*
 * Shared stateless Consumer that casts its argument to MatchLoadingDialog.LoadingDialogListener
 * and calls onLoadingDialogDismiss; any other argument type throws ClassCastException.
 */
package com.yy.werewolf.widget.dialog;


import com.yy.werewolf.util.rx.Optional.Consumer;

final /* synthetic */ class LoadingDismissAction implements Consumer {
    private static final /* synthetic */ LoadingDismissAction INSTANCE = new LoadingDismissAction();

    private /* synthetic */ LoadingDismissAction() {
    }

    /**
     * Returns the same instance on every call.
     */
    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void apply(Object obj) {
        ((MatchLoadingDialog.LoadingDialogListener) obj).onLoadingDialogDismiss();
    }
}
