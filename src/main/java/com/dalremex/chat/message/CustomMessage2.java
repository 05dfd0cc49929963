/*
 * Custom-media message type with no behaviour beyond the shared message base.
 */
package com.dalremex.chat.message;

public class CustomMessage2 extends IMMessage2 {     

    public CustomMessage2(int msgType) {
        super(msgType);
    }

    protected CustomMessage2(int msgType, long id) {
        super(msgType, id);
    }
    
}
