package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Holds no state, so one shared instance serves every subscription and calls a static method.
 */
final class VoidCallbackSingleton11 implements Action1 {
    private static final VoidCallbackSingleton11 INSTANCE = new VoidCallbackSingleton11();

    private VoidCallbackSingleton11() {
    }

    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        WereWolfPresenter.onVoidResult11((Void) obj);
    }
}
