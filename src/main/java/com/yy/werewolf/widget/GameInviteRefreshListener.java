/*
 * Turns a pull-to-refresh gesture on the swipe layout into a reload of the friend list by calling
 * refreshFriends on the GameInviteFriendView it was created for.
 */
package com.yy.werewolf.widget;

import android.support.v4.widget.SwipeRefreshLayout;

final class GameInviteRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final GameInviteFriendView view;

    private GameInviteRefreshListener(GameInviteFriendView view) {
        this.view = view;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(GameInviteFriendView view) {
        return new GameInviteRefreshListener(view);
    }


    @Override
    public void onRefresh() {
        view.refreshFriends();
    }
}
