/*
 * Defers an anger request until subscription: each time the Observable built from create is
 * subscribed, call hands the stored request and that subscriber to WolfModel.sendAnger.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.AngerRequest;

import rx.Observable;
import rx.Subscriber;

final class AngerOnSubscribe implements Observable.OnSubscribe {
    private final WolfModel model;
    private final AngerRequest request;

    private AngerOnSubscribe(WolfModel model, AngerRequest request) {
        this.model = model;
        this.request = request;
    }

    public static Observable.OnSubscribe create(WolfModel model, AngerRequest request) {
        return new AngerOnSubscribe(model, request);
    }

    @Override
    public void call(Object subscriber) {
        // The cast is needed because call is declared on the raw Object type.
        model.sendAnger(request, (Subscriber) subscriber);
    }
}
