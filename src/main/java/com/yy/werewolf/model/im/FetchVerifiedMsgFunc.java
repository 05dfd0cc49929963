/*
 * OnSubscribe behind ImModel.getVerifiedMsgList: each subscription passes its subscriber to
 * fetchVerifiedMsgList, so a new request is sent for every subscriber.
 */
package com.yy.werewolf.model.im;

import rx.Observable;
import rx.Subscriber;

final class FetchVerifiedMsgFunc implements Observable.OnSubscribe {
  private final ImModel imModel;

  private FetchVerifiedMsgFunc(ImModel imModel) {
    this.imModel = imModel;
  }

  public static Observable.OnSubscribe create(ImModel imModel) {
    return new FetchVerifiedMsgFunc(imModel);
  }

  @Override
  public void call(Object p1) {
    imModel.fetchVerifiedMsgList((Subscriber) p1);
  }
}
