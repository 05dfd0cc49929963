/*
 * Holds a VerifyRoleRequest and the model, and on subscription calls sendGuard with that request
 * and the subscriber, so nothing is sent before then.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.VerifyRoleRequest;

import rx.Observable;
import rx.Subscriber;

final class GuardOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final VerifyRoleRequest request;
	private GuardOnSubscribe(WolfModel model, VerifyRoleRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, VerifyRoleRequest request) { 
		return new GuardOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// The subscriber passed here is the one sendGuard receives for its results.
		model.sendGuard(request, (Subscriber) o);
	}
}
