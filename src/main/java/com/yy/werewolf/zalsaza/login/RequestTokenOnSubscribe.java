package com.yy.werewolf.zalsaza.login;

import rx.Observable;
import rx.Subscriber;

/**
 * 请求登录Token
 */
final class RequestTokenOnSubscribe implements Observable.OnSubscribe<String> {

    private final YYSignalHandler handler;

    private RequestTokenOnSubscribe(YYSignalHandler handler) {
        this.handler = handler;
    }

    public static Observable.OnSubscribe<String> create(YYSignalHandler handler) {
        return new RequestTokenOnSubscribe(handler);
    }

    /**
     * Runs on each subscription, so every subscriber gets its own _lambda$requestToken$2 call with
     * itself as argument.
     */
    @Override
    public void call(Subscriber<? super String> stringSubscriber) {
        handler._lambda$requestToken$2(stringSubscriber);
    }
}
