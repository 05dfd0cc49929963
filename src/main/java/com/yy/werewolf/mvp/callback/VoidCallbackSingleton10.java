package com.yy.werewolf.mvp.callback;

import rx.functions.Action1;

/**
 * Holds no state, so one shared instance serves every subscription and calls a static method.
 */
final class VoidCallbackSingleton10 implements Action1 {
    private static final VoidCallbackSingleton10 INSTANCE = new VoidCallbackSingleton10();

    private VoidCallbackSingleton10() {
    }

    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        WereWolfPresenter.onVoidResult10((Void) obj);
    }
}
