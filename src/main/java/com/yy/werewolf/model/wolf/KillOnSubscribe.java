/*
 * Turns a KillRequest into a deferred send. create stores model and request, and call invokes
 * sendKill with them and the arriving subscriber.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.KillRequest;

import rx.Observable;
import rx.Subscriber;

final class KillOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final KillRequest request;
	private KillOnSubscribe(WolfModel model, KillRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, KillRequest request) { 
		return new KillOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// The raw Object argument is cast to Subscriber before forwarding.
		model.sendKill(request, (Subscriber) o);
	}
}
