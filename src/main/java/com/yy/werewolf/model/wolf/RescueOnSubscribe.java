/*
 * Defers a RescueRequest until subscription. create stores the model and request, and call passes
 * them and the subscriber to sendRescue.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.RescueRequest;

import rx.Observable;
import rx.Subscriber;

final class RescueOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final RescueRequest request;
	private RescueOnSubscribe(WolfModel model, RescueRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, RescueRequest request) { 
		return new RescueOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// The Object argument is cast to a raw Subscriber before it is handed over.
		model.sendRescue(request, (Subscriber) o);
	}
}
