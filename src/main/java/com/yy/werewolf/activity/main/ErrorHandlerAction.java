package com.yy.werewolf.activity.main;

import rx.functions.Action1;

/**
 * Stateless error sink: every Throwable goes to the fragment's static logMatchDelayError.
 */
final class ErrorHandlerAction implements Action1 {
    private static final ErrorHandlerAction instance = new ErrorHandlerAction();

    private ErrorHandlerAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        MainGameFragment.logMatchDelayError((Throwable) obj);

    }

}
