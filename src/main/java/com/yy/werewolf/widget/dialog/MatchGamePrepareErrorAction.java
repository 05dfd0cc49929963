package com.yy.werewolf.widget.dialog;


import rx.functions.Action1;

/**
 * Routes each error, cast to Throwable, to onPrepareError on the MatchGameDialog it was
 * created for.
 */
final /* synthetic */ class MatchGamePrepareErrorAction implements Action1 {
    private final /* synthetic */ MatchGameDialog arg$1;

    private /* synthetic */ MatchGamePrepareErrorAction(MatchGameDialog matchGameDialog) {
        this.arg$1 = matchGameDialog;
    }

    public static Action1 of(MatchGameDialog target) {
        return new MatchGamePrepareErrorAction(target);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onPrepareError((Throwable) obj);
    }
}
