/*
 * Sends an InviteRequest through WolfModel once subscribed. create binds the request to the model,
 * and call passes both and the subscriber to sendInviteToRoom.
 */
package com.yy.werewolf.model.wolf;

import com.yy.werewolf.model.request.GameRequests.InviteRequest;

import rx.Observable;
import rx.Subscriber;

final class InviteToRoomOnSubscribe implements Observable.OnSubscribe {
	private final WolfModel model;
	private final InviteRequest request;
	private InviteToRoomOnSubscribe(WolfModel model, InviteRequest request) {
		this.model = model;
		this.request = request;
	}
	public static Observable.OnSubscribe create(WolfModel model, InviteRequest request) { 
		return new InviteToRoomOnSubscribe(model, request); 
	}

	@Override
	public void call(Object o) {
		// A second subscription repeats the send with its own subscriber.
		model.sendInviteToRoom(request, (Subscriber) o);
	}
}
