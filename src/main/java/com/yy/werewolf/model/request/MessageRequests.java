/*
 * Holds a push-message request, where uid is read from LoginInfo by the field initializer before
 * the constructor body assigns the other three fields.
 */
package com.yy.werewolf.model.request;

import com.yy.android.independentlogin.LoginInfo;

public interface MessageRequests {

    class PushMessageRequest {
        public PushMessageRequest(String pushId, String lastMsgId, int msgType) {
            this.pushId = pushId;
            this.lastMsgId = lastMsgId;
            this.msgType = msgType;
        }

        public long uid = LoginInfo.getInstance().getUid();
        public String pushId;
        public String lastMsgId;
        public int msgType;
    }
}
