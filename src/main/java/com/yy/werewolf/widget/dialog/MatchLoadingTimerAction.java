/*
 * Action1 bound to one MatchLoadingDialog; it casts each emitted value to Long and passes it to
 * that dialog's updateCount.
 */
package com.yy.werewolf.widget.dialog;


import rx.functions.Action1;

final /* synthetic */ class MatchLoadingTimerAction implements Action1 {
    /**
     * Keeps the dialog reachable for as long as this action is held, for example by a
     * subscription.
     */
    private final /* synthetic */ MatchLoadingDialog arg$1;

    private /* synthetic */ MatchLoadingTimerAction(MatchLoadingDialog matchLoadingDialog) {
        this.arg$1 = matchLoadingDialog;
    }

    public static Action1 of(MatchLoadingDialog target) {
        return new MatchLoadingTimerAction(target);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.updateCount((Long) obj);
    }
}
