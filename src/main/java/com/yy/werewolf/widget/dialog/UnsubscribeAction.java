/*
 * Shared stateless Consumer that casts its argument to an RxJava Subscription and unsubscribes it;
 * any other argument type throws ClassCastException.
 */
package com.yy.werewolf.widget.dialog;


import rx.Subscription;

import com.yy.werewolf.util.rx.Optional.Consumer;

final /* synthetic */ class UnsubscribeAction implements Consumer {
    private static final /* synthetic */ UnsubscribeAction INSTANCE = new UnsubscribeAction();

    private /* synthetic */ UnsubscribeAction() {
    }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void apply(Object obj) {
        ((Subscription) obj).unsubscribe();
    }
}
