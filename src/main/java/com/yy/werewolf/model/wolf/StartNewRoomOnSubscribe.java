/*
 * Delays a StartNewRoomRequest until an observer subscribes. create binds the model and request,
 * and call forwards them with the subscriber to sendStartNewRoom.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.StartNewRoomRequest;

import rx.Observable;
import rx.Subscriber;

final class StartNewRoomOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final StartNewRoomRequest request;
	private StartNewRoomOnSubscribe(WolfModel model, StartNewRoomRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, StartNewRoomRequest request) { 
		return new StartNewRoomOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// The subscriber received here is the one sendStartNewRoom gets for its emissions.
		model.sendStartNewRoom(request, (Subscriber) o);
	}
}
