package com.yy.werewolf.widget.dialog;


import rx.Subscription;

import com.yy.werewolf.util.rx.Optional.Consumer;

/**
 * Shared stateless consumer that calls on the Subscription it is given
 * its unsubscribe.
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
        ((Subscription) obj).unsubscribe();
    }
}
