/*
 * Defers sending an AddUserRoomRequest until an RxJava subscriber arrives. create pairs the
 * request with the model, and each call passes both to sendAddUserToRoom.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.AddUserRoomRequest;

import rx.Observable;
import rx.Subscriber;

final class AddUserToRoomOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final AddUserRoomRequest request;
	private AddUserToRoomOnSubscribe(WolfModel model, AddUserRoomRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, AddUserRoomRequest request) { 
		return new AddUserToRoomOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// The raw argument must be a Subscriber, or this cast throws ClassCastException.
		model.sendAddUserToRoom(request, (Subscriber) o);
	}
}
