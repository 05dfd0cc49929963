/*
 * Shared, stateless error sink. call casts each value to Throwable and passes it to
 * WereWolfActivity's static handleError, so one instance serves every subscription.
 */
package com.yy.werewolf.activity.wolf;

import rx.functions.Action1;

final class WolfErrorHandlerAction implements Action1 {
    private static final WolfErrorHandlerAction instance = new WolfErrorHandlerAction();

    private WolfErrorHandlerAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        WereWolfActivity.handleError((Throwable) obj);

    }

}
