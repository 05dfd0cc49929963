/*
 * RxJava callback that casts each emitted value to Long and hands it to the poison view's
 * hideOnTimeout; a non-Long emission throws ClassCastException.
 */
package com.yy.werewolf.widget;


import rx.functions.Action1;

final class PoisonCountdownAction implements Action1 {
  private final WitchUsePoisonView poisonView;

  private PoisonCountdownAction(WitchUsePoisonView witchUsePoisonView) {
    this.poisonView = witchUsePoisonView;
  }

  public static Action1 create(WitchUsePoisonView witchUsePoisonView) {
    return new PoisonCountdownAction(witchUsePoisonView);
  }

  @Override
  public void call(Object obj) {
    this.poisonView.hideOnTimeout((Long) obj);
  }
}
