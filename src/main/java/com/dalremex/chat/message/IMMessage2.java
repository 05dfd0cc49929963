/*
 * Holds a chat message's type, text content, sender, direction, status and three maps of typed
 * extras, and converts that state to and from Android ContentValues rows. getContentValues builds
 * a full row, and update applies a partial row to the object and returns the columns it touched.
 * send picks a wire packet from the target contact's type code and passes it to the shared
 * ImClient connection, using the message id as the request id. The extras maps travel in every
 * packet and are stored as serialized byte arrays by MapSerializer.
 */
package com.dalremex.chat.message;

import android.content.ContentValues;

import com.im.base.ImClient;
import com.im.base.RequestIds;
import com.im.net.message.Extras;
import com.im.net.message.Packets;
import com.dalremex.common.AppSignature;
import com.dalremex.contact.BuddyContact;
import com.dalremex.contact.Contact;
import com.dalremex.contact.ContactList;
import com.dalremex.core.MapSerializer;
import com.dalremex.utils.IMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IMMessage2 extends IIMessage {

    protected int mMsgType;
    protected String mMsgContent;
    /**
     * Defaults to an empty string, so a row built before a sender is set stores "" rather than
     * null.
     */
    protected String mSender = "";
    protected int mDirection;
    protected int mStatus;

    // extra data
    protected Map<String, Boolean> mMapExtraBool;
    protected Map<String, Integer> mMapExtraInt;
    /**
     * Byte-array extras, despite the field name; subclasses keep strings here as raw bytes. All
     * three extras maps are flattened by MapSerializer into the EXTRA_* columns.
     */
    protected Map<String, byte[]> mMapExtraString;

    protected IMMessage2(int msgType) {
        // A new outgoing message takes a fresh id from RequestIds; send later reuses it as the
        // packet id.
        this.mMsgId = RequestIds.nextId();
        this.mMsgType = msgType;
        mMapExtraBool = new HashMap<String, Boolean>();
        mMapExtraInt = new HashMap<String, Integer>();
        mMapExtraString = new HashMap<String, byte[]>();
    }

    protected IMMessage2(int msgType, long id) {
        this.mMsgId = id;
        this.mMsgType = msgType;
        mMapExtraBool = new HashMap<String, Boolean>();
        mMapExtraInt = new HashMap<String, Integer>();
        mMapExtraString = new HashMap<String, byte[]>();
    }

    /**
     * The extras maps are shared with the source message, not copied, so a put on either object
     * shows up in both. Direction, status, sender and the read flag are not taken from the source
     * and keep their defaults.
     */
    protected IMMessage2(IMMessage2 message) {
        this.mMsgType = message.getMsgType();
        this.mMsgContent = message.getContent();
        this.mMsgId = message.getMsgId();
        this.mMsgTime = message.getMsgTime();
        this.mMapExtraBool = message.getExtraBooleanMap();
        this.mMapExtraInt = message.getExtraIntMap();
        this.mMapExtraString = message.getExtraBytesMap();
    }

    /**
     * Leaves all three extras maps null. The put and get extras methods check for null, so puts
     * are dropped and gets return null or the default until a map is set.
     */
    public IMMessage2() {

    }

    /**
     * Column names used both for full rows and for the partial rows passed to update.
     */
    public static class ContentKey {
        public static final String MSGID = "message_id";

        public static final String MSGTYPE = "message_type";

        public static final String DIRECTION = "direction";

        public static final String STATUS = "status";

        public static final String READ = "isread";

        public static final String MSGTIME = "message_time";

        public static final String CONTENT = "message_content";

        public static final String CONVERSATIONTYPE = "conversation_type";

        public static final String CONTACTID = "contact_id";

        public static final String MSGSENDER = "message_sender";

        public static final String EXTRA_BOOLEAN = "extraBoolean";

        public static final String EXTRA_INTEGER = "extraInteger";

        public static final String EXTRA_STRING = "extraString";
    }


    public void setContent(String content) {
        this.mMsgContent = content;
    }

    public String getContent() {
        return mMsgContent;
    }

    public int getMsgType() {
        return mMsgType;
    }
    
    public void setMsgSender(String sender){
        this.mSender = sender;
    }
    
    public String getMsgSender(){
        return mSender;
    }

    /**
     * Ignored without error when the bytes map is null, as after the no-arg constructor.
     */
    public void putBytesExtra(String key, byte[] value) {
        if (mMapExtraString != null) {
            mMapExtraString.put(key, value);
        }
    }

    public byte[] getBytesExtra(String key) {
        if (mMapExtraString != null) {
            return mMapExtraString.get(key);
        }
        return null;
    }

    public void putBooleanExtra(String key, boolean value) {
        if (mMapExtraBool != null)
            mMapExtraBool.put(key, value);
    }

    /**
     * Returns the stored value only when the key is present. For example, with no "x" entry,
     * getBooleanExtra("x", true) returns true.
     */
    public boolean getBooleanExtra(String key, boolean defValue) {
        if (mMapExtraBool != null) {
            Boolean tmp = mMapExtraBool.get(key);
            if (tmp != null)
                defValue = tmp;
        }
        return defValue;
    }

    public void putIntegerExtra(String key, int value) {
        if (mMapExtraInt != null)
            mMapExtraInt.put(key, value);
    }

    /**
     * Same lookup as the boolean version: a missing key or a null map yields defValue, so a stored
     * 0 is returned as 0 and not replaced by the default.
     */
    public int getIntegerExtra(String key, int defValue) {
        if (mMapExtraInt != null) {
            Integer tmp = mMapExtraInt.get(key);
            if (tmp != null)
                defValue = tmp;
        }
        return defValue;
    }

    public Map<String, Boolean> getExtraBooleanMap() {
        return mMapExtraBool;
    }

    public void setExtraBooleanMap(Map<String, Boolean> booleanMap) {
        this.mMapExtraBool = booleanMap;
    }

    public Map<String, Integer> getExtraIntMap() {
        return mMapExtraInt;
    }

    public void setExtraIntMap(Map<String, Integer> intMap) {
        this.mMapExtraInt = intMap;
    }

    public Map<String, byte[]> getExtraBytesMap() {
        return mMapExtraString;
    }

    public void setExtraBytesMap(Map<String, byte[]> bytesMap) {
        this.mMapExtraString = bytesMap;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Applies only the scalar columns present in extraDatas and copies each one into the returned
     * values. For example, input {status=0} sets mStatus to 0 and returns status plus the three
     * extras columns.
     */
    public ContentValues update(ContentValues extraDatas) {// 返回值表示更新过的列
        ContentValues updateContentValues = new ContentValues();

        if (extraDatas.containsKey(ContentKey.DIRECTION)) {
            Integer direction = extraDatas
                    .getAsInteger(ContentKey.DIRECTION);
            setDirection(direction);
            updateContentValues.put(ContentKey.DIRECTION, direction);
        }
        if(extraDatas.containsKey(ContentKey.MSGSENDER)){
            String sender = extraDatas
                    .getAsString(ContentKey.MSGSENDER);
            setMsgSender(sender);
            updateContentValues.put(ContentKey.MSGSENDER, sender);
        }
        if (extraDatas.containsKey(ContentKey.CONTENT)) {
            String content = extraDatas
                    .getAsString(ContentKey.CONTENT);
            setContent(content);
            updateContentValues.put(ContentKey.CONTENT, content);
        }
        if (extraDatas.containsKey(ContentKey.STATUS)) {
            Integer status = extraDatas.getAsInteger(ContentKey.STATUS);
            setStatus(status);
            updateContentValues.put(ContentKey.STATUS, status);
        }
        if (extraDatas.containsKey(ContentKey.READ)) {
            boolean isRead = extraDatas
                    .getAsBoolean(ContentKey.READ);
            setRead(isRead);
            updateContentValues.put(ContentKey.READ, isRead);
        }
        if (extraDatas.containsKey(ContentKey.MSGTIME)) {
            Long msgTime = extraDatas
                    .getAsLong(ContentKey.MSGTIME);
            this.setMsgTime(msgTime);
            updateContentValues.put(ContentKey.MSGTIME, msgTime);
        }
        // A supplied extras column replaces the whole map with the deserialized one; entries are
        // not merged.
        if(extraDatas.containsKey(ContentKey.EXTRA_BOOLEAN)){
            mMapExtraBool = MapSerializer.deserializeBooleanMap(extraDatas.getAsByteArray(ContentKey.EXTRA_BOOLEAN));
        }
        if(extraDatas.containsKey(ContentKey.EXTRA_INTEGER)){
            mMapExtraInt = MapSerializer.deserializeIntegerMap(extraDatas.getAsByteArray(ContentKey.EXTRA_INTEGER));
        }
        if(extraDatas.containsKey(ContentKey.EXTRA_STRING)){
            mMapExtraString = MapSerializer.deserializeBytesMap(extraDatas.getAsByteArray(ContentKey.EXTRA_STRING));
        }
        // The three extras columns are returned on every call, even when extraDatas held none of
        // them, so the caller always writes the current maps back.
        updateContentValues.put(ContentKey.EXTRA_BOOLEAN, MapSerializer.serializeBooleanMap(mMapExtraBool));
        updateContentValues.put(ContentKey.EXTRA_INTEGER, MapSerializer.serializeIntegerMap(mMapExtraInt));
        updateContentValues.put(ContentKey.EXTRA_STRING, MapSerializer.serializeBytesMap(mMapExtraString));
        return updateContentValues;
    }

    /**
     * Builds a full row with every column except conversation type and contact id, which this
     * class does not hold.
     */
    public ContentValues getContentValues() {
        ContentValues value = new ContentValues();
        value.put(ContentKey.MSGTYPE, this.getMsgType());
        value.put(ContentKey.MSGTIME, this.getMsgTime());
        value.put(ContentKey.MSGID, mMsgId);
        value.put(ContentKey.READ, this.getRead());
        value.put(ContentKey.CONTENT, this.getContent());
        value.put(ContentKey.DIRECTION, this.getDirection());
        value.put(ContentKey.STATUS, this.getStatus());
        value.put(ContentKey.MSGSENDER, this.getMsgSender());
        value.put(ContentKey.EXTRA_BOOLEAN, MapSerializer.serializeBooleanMap(mMapExtraBool));
        value.put(ContentKey.EXTRA_INTEGER, MapSerializer.serializeIntegerMap(mMapExtraInt));
        value.put(ContentKey.EXTRA_STRING, MapSerializer.serializeBytesMap(mMapExtraString));
        return value;
    }

    

    /**
     * Dispatches on the target's type code. Code 0 sends to one buddy, code 2 sends to a contact
     * list's members, and codes 1, 3 and 4 send an ExtraRequest. Any other code is only logged,
     * and nothing is sent.
     */
    @Override
    public void send(BuddyContact contact,Contact targetContact) {
        int chatType = targetContact.getType();
        switch (chatType) {
        // Single-buddy chat: targetContact is cast to BuddyContact, and its nickname is sent as
        // the terminal code.
        case 0:
            String targetNo = targetContact.getId();
            BuddyContact remoteContact = (BuddyContact) targetContact;
            if(remoteContact == null){
                IMLog.info(this, "contact type not match the instance");
                return;
            }
            String targetTerminalCode = remoteContact.getNickName();
            Packets.RegisterPacket registerPacket = new Packets.RegisterPacket(mMsgId, targetNo, mMsgType, mMsgContent, mMapExtraBool,
                    mMapExtraInt, mMapExtraString, targetTerminalCode);
            ImClient.getInstance().getConnection().sendRequest(registerPacket);
            break;
        // Group send: targetContact is cast to ContactList. Member ids are gathered along with the
        // list's app signature, timestamp and nonce.
        case 2:
            ContactList contactList = (ContactList)targetContact;
            ArrayList<BuddyContact> buddyContacts = contactList.getMembers();
            // A set keeps each member id once, even if the member list repeats a buddy.
            Set<String> no_set = new HashSet<String>();
            for(BuddyContact bc : buddyContacts){
                no_set.add(bc.getId());
            }
            AppSignature signature = contactList.getSignature();
            Packets.SyncPacket syncPacket = new Packets.SyncPacket(mMsgId, no_set, mMsgType, mMsgContent, signature.mAppSignature, 
                    signature.mGenTs, signature.mGenNonce, mMapExtraBool, mMapExtraInt, mMapExtraString);
            ImClient.getInstance().getConnection().sendRequest(syncPacket);
            break;
        // The target id must be a decimal number, because Long.parseLong throws
        // NumberFormatException otherwise. The name sent is the nickname of the sending contact,
        // not the target's, and chatType is passed through to the request.
        case 1:
        case 3:
        case 4:
            String targetName = contact.getNickName();
            Long targetAppId = Long.parseLong(targetContact.getId());
            Extras.ExtraRequest extraRequest = new Extras.ExtraRequest(chatType, mMsgId, targetAppId, mMsgType, mMsgContent, mMapExtraBool, mMapExtraInt, mMapExtraString, targetName);
            ImClient.getInstance().getConnection().sendRequest(extraRequest);
            break;
        default:
            IMLog.info(this, "not support chat type");
            break;
        }
    }
}
