package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Holds no state, so one shared instance serves every subscription; the result carries nothing to show.
 */
final class IgnoreResultCallback implements Action1 {
    private static final IgnoreResultCallback INSTANCE = new IgnoreResultCallback();

    private IgnoreResultCallback() {
    }

    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        // the result carries nothing to show
    }
}
