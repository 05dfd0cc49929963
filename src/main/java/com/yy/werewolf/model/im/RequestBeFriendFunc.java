/*
 * OnSubscribe behind ImModel.requestBeFriend. It keeps the target uid and the greeting text and,
 * on each subscription, calls requestBeFriendRemote with them and the subscriber, so each
 * subscriber sends one request.
 */
package com.yy.werewolf.model.im;

import rx.Observable;
import rx.Subscriber;

final class RequestBeFriendFunc implements Observable.OnSubscribe {
  private final ImModel imModel;

  private final long otherUid;

  private final String msg;

  private RequestBeFriendFunc(ImModel imModel, long otherUid, String msg) {
    this.imModel = imModel;
    this.otherUid = otherUid;
    this.msg = msg;
  }

  public static Observable.OnSubscribe create(ImModel imModel, long otherUid, String msg) {
    return new RequestBeFriendFunc(imModel, otherUid, msg);
  }

  @Override
  public void call(Object p1) {
    imModel.requestBeFriendRemote(otherUid, msg, (Subscriber) p1);
  }
}
