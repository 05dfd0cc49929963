/*
 * Plain text message; the text lives in the base content field.
 */
package com.dalremex.chat.message;

public class TextMessage2 extends IMMessage2 {
    public TextMessage2(int msgType) {
        super(msgType);
    }
    
    protected TextMessage2(int msgType,long id){
        super(msgType,id);
    }
}
