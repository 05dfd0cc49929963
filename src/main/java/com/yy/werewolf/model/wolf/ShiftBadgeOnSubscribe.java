/*
 * Wraps a ShiftBadgeRequest so that WolfModel sends it lazily. create pairs the request with the
 * model, and call forwards both and the subscriber to sendShiftBadge.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.ShiftBadgeRequest;

import rx.Observable;
import rx.Subscriber;

final class ShiftBadgeOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final ShiftBadgeRequest request;
	private ShiftBadgeOnSubscribe(WolfModel model, ShiftBadgeRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, ShiftBadgeRequest request) { 
		return new ShiftBadgeOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// Runs once per subscription, and resends the stored request each time.
		model.sendShiftBadge(request, (Subscriber) o);
	}
}
