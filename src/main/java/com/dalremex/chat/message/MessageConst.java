/*
 * Integer codes for message status and direction; the factory presets UNSEND for sent messages and
 * SUCCESS for received ones.
 */
package com.dalremex.chat.message;

import com.dalremex.common.ImConst;

public class MessageConst {

    /**
     * Adds no members; the type codes come only from the inherited interface.
     */
    public static class MessageType implements ImConst.ImConstMsgType {

    }

    public static class MessageStatus {

        public static final int SUCCESS = 0;

        public static final int FAILED = 1;

        public static final int TIMEOUT = 2;

        public static final int UNSEND = 3;// 未发送

        public static final int SENDING = 4; // 正在发送

        public static final int DOWNLOADING = 5; // 正在下载
    }

    public static class MsgDirection {
        public static final int SEND = 0; // 发送

        public static final int RECV = 1; // 接收

    }

}
