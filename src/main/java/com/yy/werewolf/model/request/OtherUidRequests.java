/*
 * Pairs the logged-in uid, read once at construction, with a caller-given otherUid.
 */
package com.yy.werewolf.model.request;

import com.yy.android.independentlogin.LoginInfo;

public interface OtherUidRequests {

    class OtherUidOnlyRequest {

        public OtherUidOnlyRequest(long otherUid) {
            this.otherUid = otherUid;
        }

        public long uid = LoginInfo.getInstance().getUid();
        public long otherUid;
    }
}
