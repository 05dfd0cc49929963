/*
 * OnSubscribe behind ImModel.getFriendList: each subscription hands its subscriber to
 * fetchFriendList, so each subscriber triggers its own friend-list request.
 */
package com.yy.werewolf.model.im;

import rx.Observable;
import rx.Subscriber;

final class FetchFriendListFunc implements Observable.OnSubscribe {
  private final ImModel imModel;

  private FetchFriendListFunc(ImModel imModel) {
    this.imModel = imModel;
  }

  public static Observable.OnSubscribe create(ImModel imModel) {
    return new FetchFriendListFunc(imModel);
  }

  @Override
  public void call(Object p1) {
    imModel.fetchFriendList((Subscriber) p1);
  }
}
