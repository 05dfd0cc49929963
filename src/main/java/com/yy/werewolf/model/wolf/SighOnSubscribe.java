/*
 * Lazily sends a sigh request: WolfModel.sigh builds the request and this holder, and each
 * subscription runs call, which passes both to sendSigh.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.SighRequest;

import rx.Observable;
import rx.Subscriber;

final class SighOnSubscribe implements Observable.OnSubscribe {
    private final WolfModel model;
    private final SighRequest request;

    private SighOnSubscribe(WolfModel model, SighRequest request) {
        this.model = model;
        this.request = request;
    }

    public static Observable.OnSubscribe create(WolfModel model, SighRequest request) {
        return new SighOnSubscribe(model, request);
    }

    @Override
    public void call(Object subscriber) {
        model.sendSigh(request, (Subscriber) subscriber);
    }
}
