/*
 * Sends a vote-to-kill request on each subscription by handing the stored request and subscriber
 * to WolfModel.sendVoteToKill, which also writes a log line before posting.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.VoteToKillRequest;

import rx.Observable;
import rx.Subscriber;

final class VoteToKillOnSubscribe implements Observable.OnSubscribe {
    private final WolfModel model;
    private final VoteToKillRequest request;

    private VoteToKillOnSubscribe(WolfModel model, VoteToKillRequest request) {
        this.model = model;
        this.request = request;
    }

    public static Observable.OnSubscribe create(WolfModel model, VoteToKillRequest request) {
        return new VoteToKillOnSubscribe(model, request);
    }

    @Override
    public void call(Object subscriber) {
        model.sendVoteToKill(request, (Subscriber) subscriber);
    }
}
