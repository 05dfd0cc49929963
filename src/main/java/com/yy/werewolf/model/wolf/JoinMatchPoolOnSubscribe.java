/*
 * Bridges WolfModel.joinMatchPool to sendJoinMatchPool: the match request, whose uid and game type
 * were fixed when joinMatchPool ran, is posted each time the returned Observable gets a
 * subscriber.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.MatchRequest;

import rx.Observable;
import rx.Subscriber;

final class JoinMatchPoolOnSubscribe implements Observable.OnSubscribe {
    private final WolfModel model;
    private final MatchRequest request;

    private JoinMatchPoolOnSubscribe(WolfModel model, MatchRequest request) {
        this.model = model;
        this.request = request;
    }

    public static Observable.OnSubscribe create(WolfModel model, MatchRequest request) {
        return new JoinMatchPoolOnSubscribe(model, request);
    }

    @Override
    public void call(Object subscriber) {
        model.sendJoinMatchPool(request, (Subscriber) subscriber);
    }
}
