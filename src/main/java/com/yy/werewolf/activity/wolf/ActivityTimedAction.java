package com.yy.werewolf.activity.wolf;

import rx.functions.Action1;

/**
 * Pairs the time fixed at creation with each emitted value, cast to Long, and passes both to
 * onCountDownTick.
 */
final class ActivityTimedAction implements Action1 {
    private final WereWolfActivity activity;
    private final long time;

    private ActivityTimedAction(WereWolfActivity activity, long time) {
        this.activity = activity;
        this.time = time;
    }

    public static Action1 create(WereWolfActivity activity, long time) {
        return new ActivityTimedAction(activity, time);
    }

    @Override
    public void call(Object obj) {
        activity.onCountDownTick(time, (Long) obj);

    }

}
