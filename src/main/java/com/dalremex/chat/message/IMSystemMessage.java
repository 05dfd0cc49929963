/*
 * Holds a system message as a type code plus an opaque byte payload, with the id, time and read
 * flag inherited from IIMessage. Its database row has only five columns: id, type, time, read flag
 * and the raw payload as content. send does nothing, so these messages only move from storage to
 * the application and are never sent.
 */
package com.dalremex.chat.message;

import android.content.ContentValues;

import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.Contact;

public class IMSystemMessage extends IIMessage {
    protected int mMsgType;

    /**
     * Raw payload bytes, returned unchanged by getContent and stored unchanged in the content
     * column.
     */
    protected byte[] mMsgLoadInfo;
    
    /**
     * Its column strings match the same-named keys in IMMessage2.ContentKey, but it defines no
     * direction, status, sender or extras columns.
     */
    public static class ContentKey {
        public static final String MSGID = "message_id";

        public static final String MSGTYPE = "message_type";

        public static final String READ = "isread";

        public static final String MSGTIME = "message_time";

        public static final String CONTENT = "message_content";

        public static final String CONVERSATIONTYPE = "conversation_type";

        public static final String CONTACTID = "contact_id";
    }
    
    /**
     * Leaves the id null and the type 0, so a row built from this object carries a null id until
     * one is assigned.
     */
    public IMSystemMessage(){
        
    }
    
    public IMSystemMessage(int type, long msgId,byte[] msgLoad){
        this.mMsgType = type;
        this.mMsgId = msgId;
        this.mMsgLoadInfo = msgLoad; 
    }
    
    public int getMsgType() {
        return mMsgType;
    }
    
    public byte[] getContent(){
        return mMsgLoadInfo;
    }

    /**
     * The content column holds bytes here, unlike the text content written by IMMessage2.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues value = new ContentValues();
        value.put(ContentKey.MSGTYPE, this.getMsgType());
        value.put(ContentKey.MSGTIME, this.getMsgTime());
        value.put(ContentKey.MSGID, mMsgId);
        value.put(ContentKey.READ, this.getRead());
        value.put(ContentKey.CONTENT, this.getContent());
        return value;
    }

    @Override
    public void send(BuddyContact contact,Contact targetContact) {
        return;
    }
   
}
