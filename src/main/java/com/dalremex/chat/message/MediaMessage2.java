/*
 * Uploaded-file message whose notify type is read from an integer extra, defaulting to 255 when
 * absent.
 */
package com.dalremex.chat.message;

public class MediaMessage2 extends IMMessage2 {

    private static final String KEY_NOTIFY_TYPE = "kMediaNotifyType";

    protected MediaMessage2(int msgType) {
        super(msgType);
    }
    
    protected MediaMessage2(int msgType,long id){
        super(msgType,id);
    }

    protected MediaMessage2(IMMessage2 message) {
        super(message);
    }

    public int getNotifyType() {
        return getIntegerExtra(KEY_NOTIFY_TYPE, 255);
    }
}
