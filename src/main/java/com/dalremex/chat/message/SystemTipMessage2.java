/*
 * System-tip message that adds nothing to the base message.
 */
package com.dalremex.chat.message;

public class SystemTipMessage2 extends IMMessage2 {

    public SystemTipMessage2(int msgType) {
        super(msgType);
    }

    protected SystemTipMessage2(int msgType, long id) {
        super(msgType, id);
    }
}
