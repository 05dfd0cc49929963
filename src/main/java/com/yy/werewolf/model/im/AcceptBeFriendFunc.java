/*
 * Adapts accepting a friend request to RxJava's OnSubscribe. Each subscription to the Observable
 * from ImModel.acceptBeFriend calls acceptBeFriendRemote with the stored uid and the subscriber.
 */
package com.yy.werewolf.model.im;

import rx.Observable;
import rx.Subscriber;

final class AcceptBeFriendFunc implements Observable.OnSubscribe {
  private final ImModel imModel;

  private final long otherUid;

  private AcceptBeFriendFunc(ImModel imModel, long otherUid) {
    this.imModel = imModel;
    this.otherUid = otherUid;
  }

  public static Observable.OnSubscribe create(ImModel imModel, long otherUid) {
    return new AcceptBeFriendFunc(imModel, otherUid);
  }

  @Override
  public void call(Object p1) {
    imModel.acceptBeFriendRemote(otherUid, (Subscriber) p1);
  }
}
