/*
 * Handles each item from joining the match pool by casting it to PollInterval and passing it to
 * MatchGamePresenter.onMatchDelay, which shows the next invoke interval.
 */
package com.yy.werewolf.presenter.game;

import com.yy.werewolf.entity.poll.PollInterval;

import rx.functions.Action1;

final class MatchDelayAction implements Action1 {
  private final MatchGamePresenter presenter;

  private MatchDelayAction(MatchGamePresenter presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(MatchGamePresenter presenter) {
    return new MatchDelayAction(presenter);
  }

  @Override
  public void call(Object pollInterval) {
    presenter.onMatchDelay((PollInterval) pollInterval);
  }
}
