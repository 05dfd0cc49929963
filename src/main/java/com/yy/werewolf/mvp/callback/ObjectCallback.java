package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Holds no state and is shared; the item carries nothing to show.
 */
final class ObjectCallback implements Action1 {
    private static final ObjectCallback INSTANCE = new ObjectCallback();

    private ObjectCallback() {
    }

    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        // the result carries nothing to show
    }
}
