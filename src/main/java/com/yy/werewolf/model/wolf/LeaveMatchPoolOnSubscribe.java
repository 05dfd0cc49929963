/*
 * Defers a LeaveRequest until an observer subscribes. create pairs it with the model, and call
 * forwards the request and subscriber to sendLeaveMatchPool.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.LeaveRequest;

import rx.Observable;
import rx.Subscriber;

final class LeaveMatchPoolOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final LeaveRequest request;
	private LeaveMatchPoolOnSubscribe(WolfModel model, LeaveRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, LeaveRequest request) { 
		return new LeaveMatchPoolOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// The same stored request object is reused on every subscription.
		model.sendLeaveMatchPool(request, (Subscriber) o);
	}
}
