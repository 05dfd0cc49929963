/*
 * RxJava error callback that casts the received value to Throwable and passes it to the poison
 * view's onHideError; instances come only from create.
 */
package com.yy.werewolf.widget;


import rx.functions.Action1;

final class PoisonErrorAction implements Action1 {
  private final WitchUsePoisonView poisonView;

  private PoisonErrorAction(WitchUsePoisonView witchUsePoisonView) {
    this.poisonView = witchUsePoisonView;
  }

  public static Action1 create(WitchUsePoisonView witchUsePoisonView) {
    return new PoisonErrorAction(witchUsePoisonView);
  }

  @Override
  public void call(Object obj) {
    this.poisonView.onHideError((Throwable) obj);
  }
}
