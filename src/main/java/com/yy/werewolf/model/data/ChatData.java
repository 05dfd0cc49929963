package com.yy.werewolf.model.data;

import com.yy.werewolf.entity.social.FriendInfo;
import com.yy.werewolf.entity.social.UserBrief;

import java.util.List;

/**
 * Response bodies of the friend endpoints: /friend/list and /friend/listVerifiedMsg.
 */
public interface ChatData {

    class FriendList {
        public List<UserBrief> friends;
    }

    class VerifiedMessages {
        public List<FriendInfo> verifiedMsgs;
    }
}
