package com.yy.werewolf.widget.dialog;


import rx.functions.Action1;

/**
 * Stateless, so one shared instance serves every call. It passes each error to
 * MatchGameDialog.onCountDownError.
 */
final /* synthetic */ class MatchGameCountDownErrorAction implements Action1 {
    private static final /* synthetic */ MatchGameCountDownErrorAction INSTANCE = new MatchGameCountDownErrorAction();

    private /* synthetic */ MatchGameCountDownErrorAction() {
    }

    public static Action1 get() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        MatchGameDialog.onCountDownError((Throwable) obj);
    }
}
