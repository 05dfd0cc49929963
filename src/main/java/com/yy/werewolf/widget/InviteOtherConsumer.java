/*
 * Holds a chosen friend and, when applied to an InviteCallback, calls onInviteOther with that
 * friend's uid. apply casts its argument, so it must only receive an InviteCallback.
 */
package com.yy.werewolf.widget;

import com.yy.werewolf.entity.social.UserBrief;
import com.yy.werewolf.util.rx.Optional;

final class InviteOtherConsumer implements Optional.Consumer {

    private final UserBrief friend;

    private InviteOtherConsumer(UserBrief friend) {
        this.friend = friend;
    }

    public static Optional.Consumer create(UserBrief friend) {
        return new InviteOtherConsumer(friend);
    }


    @Override
    public void apply(Object o) {
        ((GameInviteFriendView.InviteCallback)o).onInviteOther(friend.uid);
    }
}
