/*
 * User-related request holders whose constructors mostly copy the logged-in uid from LoginInfo,
 * leaving the other fields for the caller to set. Because uid is copied once, an object built
 * before a login change keeps the old uid.
 */
package com.yy.werewolf.model.request;

import com.yy.android.independentlogin.LoginInfo;

public interface UserRequests {

    class FriendPairRequest {

        public FriendPairRequest() {
            uid = LoginInfo.getInstance().getUid();
        }

        public long uid;
        /**
         * otherUid is not set by the constructor and stays 0 until assigned.
         */
        public long otherUid;
    }

    class PlayerPairRequest {
        public PlayerPairRequest() {
            uid = LoginInfo.getInstance().getUid();
        }

        public long uid;
        public long otherUid;
    }

    class MessageRequest {
        public MessageRequest() {
            uid = LoginInfo.getInstance().getUid();
        }

        public long uid;
        public long otherUid;
        public String msg;
    }

    class SelfRequest {
        public SelfRequest() {
            uid = LoginInfo.getInstance().getUid();
        }

        public long uid;
    }

    class SimpleUidRequest {
        public SimpleUidRequest() {
            uid = LoginInfo.getInstance().getUid();
        }

        public long uid;
    }

    class ProfileRequest {
        public ProfileRequest() {
            this.uid = LoginInfo.getInstance().getUid();
        }

        public long uid;
    }

    /**
     * Unlike the other classes here, this one reads nothing from LoginInfo, has no uid field, and
     * must be given toUid at construction.
     */
    class ToUidRequest {
        public ToUidRequest(long toUid) {
            this.toUid = toUid;
        }

        public long toUid;
    }
}
