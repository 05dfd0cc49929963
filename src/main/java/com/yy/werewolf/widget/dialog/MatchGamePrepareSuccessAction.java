package com.yy.werewolf.widget.dialog;


import rx.functions.Action1;

/**
 * Passes each emitted value unchanged to onPrepareSuccess on the MatchGameDialog it was
 * created for.
 */
final /* synthetic */ class MatchGamePrepareSuccessAction implements Action1 {
    private final /* synthetic */ MatchGameDialog arg$1;

    private /* synthetic */ MatchGamePrepareSuccessAction(MatchGameDialog matchGameDialog) {
        this.arg$1 = matchGameDialog;
    }

    public static Action1 of(MatchGameDialog target) {
        return new MatchGamePrepareSuccessAction(target);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onPrepareSuccess(obj);
    }
}
