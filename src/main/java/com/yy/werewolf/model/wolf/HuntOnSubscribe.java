/*
 * Carries a hunt request from WolfModel.hunt to WolfModel.sendHunt, sending it lazily on each
 * subscription rather than when the Observable is created.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.HuntRequest;

import rx.Observable;
import rx.Subscriber;

final class HuntOnSubscribe implements Observable.OnSubscribe {
    private final WolfModel model;
    private final HuntRequest request;

    private HuntOnSubscribe(WolfModel model, HuntRequest request) {
        this.model = model;
        this.request = request;
    }

    /**
     * Returns the interface type, so callers never depend on this class.
     */
    public static Observable.OnSubscribe create(WolfModel model, HuntRequest request) {
        return new HuntOnSubscribe(model, request);
    }

    @Override
    public void call(Object subscriber) {
        model.sendHunt(request, (Subscriber) subscriber);
    }
}
