package com.yy.werewolf.widget.dialog;


import rx.Subscription;

import com.yy.werewolf.util.rx.Optional.Consumer;

/**
 * Shared stateless consumer that passes the Subscription it is given to
 * MatchLoadingDialog.access$3000.
 */
final /* synthetic */ class MatchLoadingUnsubscribeAction implements Consumer {
    private static final /* synthetic */ MatchLoadingUnsubscribeAction INSTANCE = new MatchLoadingUnsubscribeAction();

    private /* synthetic */ MatchLoadingUnsubscribeAction() {
    }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void apply(Object obj) {
        MatchLoadingDialog.access$3000((Subscription) obj);
    }
}
