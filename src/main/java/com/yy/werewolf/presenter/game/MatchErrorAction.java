/*
 * Passes an Rx error from joining the match pool to MatchGamePresenter.onMatchError, casting the
 * untyped argument to Throwable first.
 */
package com.yy.werewolf.presenter.game;

import rx.functions.Action1;

final class MatchErrorAction implements Action1 {
  private final MatchGamePresenter presenter;

  private MatchErrorAction(MatchGamePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(MatchGamePresenter presenter) {
    return new MatchErrorAction(presenter);
  }

  @Override
  public void call(Object throwable) {
    presenter.onMatchError((Throwable) throwable);
  }
}
