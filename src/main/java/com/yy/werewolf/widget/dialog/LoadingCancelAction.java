/*
 * Shared stateless Consumer that casts its argument to MatchLoadingDialog.LoadingDialogListener
 * and calls that listener's onLoadingDialogCancel.
 */
package com.yy.werewolf.widget.dialog;


import com.yy.werewolf.util.rx.Optional.Consumer;

final /* synthetic */ class LoadingCancelAction implements Consumer {
    /**
     * The class holds no state, so this one instance serves every caller.
     */
    private static final /* synthetic */ LoadingCancelAction INSTANCE = new LoadingCancelAction();

    private /* synthetic */ LoadingCancelAction() {
    }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void apply(Object obj) {
        ((MatchLoadingDialog.LoadingDialogListener) obj).onLoadingDialogCancel();
    }
}
