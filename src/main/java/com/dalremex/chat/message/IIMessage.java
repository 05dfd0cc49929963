/*
 * Common base for chat and system messages, giving each message an id, a timestamp and a read
 * flag. Equality and hashing go by message id, while the natural ordering goes by timestamp, so
 * sorting a list puts the oldest message first. Subclasses supply the type code, the database row
 * and the sending behaviour.
 */
package com.dalremex.chat.message;

import android.content.ContentValues;

import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.Contact;

public abstract class IIMessage implements Comparable<IIMessage>{
    
    protected Long mMsgId;
    protected Long mMsgTime = 0L;
    protected boolean mIsReaded = false;

    public long getMsgId() {
        return mMsgId;
    }


    public void setMsgTime(long timestamp) {
        this.mMsgTime = timestamp;
    }
    
    public long getMsgTime(){
        return mMsgTime;
    }

    public void setRead(boolean isRead) {
        this.mIsReaded = isRead;
    }

    public boolean getRead() {
        return mIsReaded;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof IIMessage))
            return false;
        IIMessage other = (IIMessage) obj;
        return mMsgId.equals(other.mMsgId);
    }

    @Override
    public int hashCode() {
        // When no id has been set, the identity hash is used so the object can still be stored in
        // hashed collections.
        return mMsgId != null ? mMsgId.hashCode() : System.identityHashCode(this);
    }

    public abstract int getMsgType();
    
    public abstract ContentValues getContentValues(); 
    
    public abstract void send(BuddyContact contact,Contact targetContact);
    
    /**
     * Orders ascending by time: a message at 100 compared with one at 200 yields -1. Two messages
     * with equal times compare as 0 even when their ids differ.
     */
    @Override
    public int compareTo(IIMessage another) {
        if (this.getMsgTime() == another.getMsgTime())
            return 0;
        return this.getMsgTime() > another.getMsgTime() ? 1 : -1;
    }
}
