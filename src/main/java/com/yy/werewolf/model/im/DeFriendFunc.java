/*
 * Adapts removing a friend to RxJava's OnSubscribe. Every subscription to ImModel.deFriend's
 * Observable calls deFriendRemote with the stored uid and passes the subscriber on to receive the
 * result.
 */
package com.yy.werewolf.model.im;

import rx.Observable;
import rx.Subscriber;

final class DeFriendFunc implements Observable.OnSubscribe {
  private final ImModel imModel;

  private final long otherUid;

  private DeFriendFunc(ImModel imModel, long otherUid) {
    this.imModel = imModel;
    this.otherUid = otherUid;
  }

  public static Observable.OnSubscribe create(ImModel imModel, long otherUid) {
    return new DeFriendFunc(imModel, otherUid);
  }

  @Override
  public void call(Object p1) {
    imModel.deFriendRemote(otherUid, (Subscriber) p1);
  }
}
