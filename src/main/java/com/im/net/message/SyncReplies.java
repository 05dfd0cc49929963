/*
 * Decodes small sync replies from byte arrays. Each nested class sets a messageType between 0 and
 * 10 in its constructor. Its unmarshall hands the buffer to the base class before popping fields
 * in layout order. Unlike ListReplies and ResponseMessages, strings here are read with popString()
 * without a charset argument or with popStringValue(). Some maps and lists hold SessionPackets
 * types rather than plain values.
 */
package com.im.net.message;

import com.im.net.reply.SessionPackets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SyncReplies extends Codes {

    public static class PairSyncReply extends BaseReply{
        public long first;
        public long second;
        public int count;

        public PairSyncReply(){
            this.messageType = 0;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            // Two longs then an int, and count is read on its own rather than derived from first
            // or second.
            this.first = popLong();
            this.second = popLong();
            this.count = popInt();
        }
    }

    public static class StatusSyncReply extends BaseReply{
        public String text;
        public long time;
        public int count;
        public boolean enabled;

        public StatusSyncReply(){
            this.messageType = 1;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            // popStringValue is the only call of that name in these files. The long, the int and
            // the boolean follow the string in that order.
            this.text = popStringValue();
            this.time = popLong();
            this.count = popInt();
            this.enabled = popBoolean();
        }
    }

    public static class MapListReply extends BaseReply{
        public Map<Long, SessionPackets.SessionListNotify> map;

        public MapListReply(){
            this.messageType = 2;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            // MapListReply and MapSyncReply both decode a Long-keyed map with popMap. They differ
            // only in the value class and in messageType, 2 versus 6.
            this.map = popMap(Long.class, SessionPackets.SessionListNotify.class);
        }
    }

    public static class MapSyncReply extends BaseReply{
        public Map<Long, SessionPackets.SessionListPacket> map;

        public MapSyncReply(){
            this.messageType = 6;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            this.map = popMap(Long.class, SessionPackets.SessionListPacket.class);
        }
    }

    public static class NameTimeListReply extends BaseReply{
        public String appName;
        public long time;
        public ArrayList<String> accounts;

        public NameTimeListReply(){
            this.messageType = 3;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            // The app name comes first, then the long time, then the string list.
            this.appName = popString();
            this.time = popLong();
            this.accounts = (ArrayList) popCollection(ArrayList.class, String.class);
        }
    }

    public static class SyncInfoReply extends BaseReply{
        public String text;
        public long msgId;
        public int msgType;
        public int result;

        public SyncInfoReply(){
            this.messageType = 4;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            // Two ints follow the string and the long, with msgType before result.
            this.text = popString();
            this.msgId = popLong();
            this.msgType = popInt();
            this.result = popInt();
        }
    }

    public static class TextSyncReply extends BaseReply{
        public String imgToken;

        public TextSyncReply(){
            this.messageType = 5;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            // The body is a single string, read without a charset argument.
            this.imgToken = popString();
        }
    }

    public static class SetSyncReply extends BaseReply{
        public Set<String> names;
        public long requestId;
        public int flags7;
        public int result;

        public SetSyncReply(){
            this.messageType = 7;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            // HashSet is passed as the container class and the result is cast to Set, where lists
            // elsewhere use ArrayList. names is read before requestId and the two ints.
            this.names = (Set) popCollection(HashSet.class, String.class);
            this.requestId = popLong();
            this.flags7= popInt();
            this.result = popInt();
        }
    }

    public static class BlobSyncReply extends BaseReply {
        public long msgId;
        public int msgType;
        public byte[] data;

        public BlobSyncReply(){
            this.messageType = 8;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            this.msgId = popLong();
            // msgType is a separate int, read before the payload.
            this.msgType = popInt();
            // data is the last field, so popBytes reads it only after msgId and msgType.
            this.data = popBytes();
        }
    }

    public static class EntryListReply extends BaseReply{
        public int status;
        public long time;
        public ArrayList<SessionPackets.RawPayload> entries;

        public EntryListReply(){
            this.messageType = 9;
        }

        @Override
        public void unmarshall(byte[] buffer) {
            super.unmarshall(buffer);
            // status and time are popped before the list, whose elements are decoded as
            // SessionPackets.RawPayload.
            this.status = popInt();
            this.time = popLong();
            this.entries = (ArrayList) popCollection(ArrayList.class, SessionPackets.RawPayload.class);
        }

    }

    public static class NameListReply extends BaseReply {
        public String name;
        public ArrayList<SessionPackets.SessionInfo> entries;

        public NameListReply( ) {
            this.messageType = 10;
        }

        @Override
        public void unmarshall( byte[] buffer ) {
            super.unmarshall(buffer);
            // The name string comes before a list whose elements are decoded as
            // SessionPackets.SessionInfo.
            this.name = popString();
            this.entries = (ArrayList) popCollection(ArrayList.class, SessionPackets.SessionInfo.class);
        }

    }

}
