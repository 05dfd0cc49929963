package com.im.net.message;

import com.im.base.Marshallable;

import java.util.Map;
import java.util.Set;

/**
 * Request classes. Each one fixes its reqType in TYPE and its body layout in marshall. The TYPE
 * values in this file are all different, so each reqType goes with exactly one body layout.
 */
public class Packets extends Constants {

    public static class FlagPacket extends BaseRequest {

        public static final int TYPE = 52;
        private boolean mobileAuthEnabled; // boolean

        public FlagPacket(boolean mobileAuthEnabled) {
            this.mobileAuthEnabled = mobileAuthEnabled; // boolean
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The body is a single boolean, written before the base marshall runs.
            write(mobileAuthEnabled); // boolean
            return super.marshall();
        }
    }

    public static class ConnectPacket extends BaseRequest {
        public static final int TYPE = 16;
        private boolean remind; // boolean
        private String contactId;
        private long time;
        private int timeSwitch;

        public ConnectPacket(boolean remind, String contactId, long time, int timeSwitch) {
            this.remind = remind; // boolean
            this.contactId = contactId; // String
            this.time = time;
            this.timeSwitch = timeSwitch;
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The body goes out as boolean, contactId, long, int. Moving any write shifts every later
            // field for the reader.
            write(remind); // boolean
            write(contactId); // String
            write(time); // long
            write(timeSwitch); // int
            return super.marshall();
        }
    }

    public static class SyncPacket extends BaseRequest {
        public static final int TYPE = 15;
        private long msgId;
        private int msgType;
        private String content;
        private byte[] appSignature;
        private long genTs;
        private String genNonce;
        private Set<String> toUsers;
        private Map<String, Boolean> extraBooleanMap;
        private Map<String, Integer> extraIntMap;
        private Map<String, byte[]> extraBytesMap;

        /**
         * Parameter order is not wire order. toUsers is the second argument here but is written after
         * genNonce, so match arguments by name, not by their position in marshall.
         */
        public SyncPacket(long msgId, Set<String> toUsers, int msgType, String content, byte[] appSignature, long genTs, String genNonce, Map<String, Boolean> extraBooleanMap, Map<String, Integer> extraIntMap, Map<String, byte[]> extraBytesMap) {
            this.msgId = msgId;
            this.msgType = msgType;
            this.content = content;
            this.appSignature = appSignature;
            this.genTs = genTs;
            this.genNonce = genNonce;
            this.toUsers = toUsers; // Set<String> -> short len, String elems
            this.extraBooleanMap = extraBooleanMap; // Map<String, Boolean>
            this.extraIntMap = extraIntMap; // Map<String, Integer>
            this.extraBytesMap = extraBytesMap; // Map<String, byte[]>
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The wire order is msgId, msgType, content, appSignature, genTs, genNonce, toUsers, then the three
            // maps. Inserting or moving a write shifts everything after it.
            write(msgId); // long
            write(msgType); // int
            // content goes through writeStr, while genNonce below goes through write. These are
            // separate calls, so moving a field to the other call may change the encoding the peer
            // reads.
            writeStr(content); // String
            write(appSignature); // byte[]
            write(genTs); // long
            write(genNonce); // String
            // The set size goes out in a short length prefix, so a set larger than that prefix can
            // hold does not fit.
            write(toUsers, String.class, Marshallable.ELenType.E_SHORT); // Set<String> with short length
            write(extraBooleanMap, Boolean.class);
            write(extraIntMap, Integer.class);
            write(extraBytesMap, byte[].class);
            return super.marshall();
        }
    }

    public static class IdPacket extends BaseRequest {
        public static final int TYPE = 14;
        public int id;

        public IdPacket(int id) {
            this.id = id; // int
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            write(id); // int
            return super.marshall();
        }
    }

    public static class TagListPacket extends BaseRequest {
        public static final int TYPE = 13;
        public Set<String> contactIds;

        public TagListPacket(Set<String> contactIds) {
            this.contactIds = contactIds; // Set<String> -> short len, String elems
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            write(contactIds, String.class, Marshallable.ELenType.E_SHORT); // Set<String> with short length
            return super.marshall();
        }
    }

    /**
     * There are no body fields, so the bytes are only what the base marshall builds.
     */
    public static class PingPacket extends BaseRequest {
        public static final int TYPE = 10;

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    public static class RegisterPacket extends BaseRequest {
        public static final int TYPE = 8;
        private String toUser;
        private long msgId;
        private int msgType;
        private String content;

        private String toNickName;
        private Map<String, Boolean> extraBooleanMap;
        private Map<String, Integer> extraIntMap;
        private Map<String, byte[]> extraBytesMap;

        /**
         * This constructor leaves toNickName and all three maps null. Marshall still writes them, so
         * how nulls are handled depends on writeStr and write.
         */
        public RegisterPacket(long msgId, String toUser, int msgType, String content) {
            this.toUser = toUser;
            this.msgId = msgId;
            this.msgType = msgType;
            this.content = content;
        }

        public RegisterPacket(long msgId, String toUser, int msgType, String content,
                              Map<String, Boolean> extraBooleanMap,
                              Map<String, Integer> extraIntMap,
                              Map<String, byte[]> extraBytesMap,
                              String toNickName) {
            this.toUser = toUser;
            this.msgId = msgId;
            this.msgType = msgType;
            this.content = content;
            this.toNickName = toNickName;
            this.extraBooleanMap = extraBooleanMap; // Map<String, Boolean>
            this.extraIntMap = extraIntMap; // Map<String, Integer>
            this.extraBytesMap = extraBytesMap; // Map<String, byte[]>
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The wire order is msgId, toUser, msgType, content, toNickName, then the bool, int and byte
            // maps. Both constructors produce this same layout.
            write(msgId); // long
            write(toUser); // String
            write(msgType); // int
            writeStr(content); // String
            writeStr(toNickName);
            write(extraBooleanMap, Boolean.class);
            write(extraIntMap, Integer.class);
            write(extraBytesMap, byte[].class);

            return super.marshall();
        }
    }

    public static class AuthPacket extends BaseRequest {
        public static final int TYPE = 9;
        private String user;
        private byte[] sign;
        private long stamp;
        private byte[] extra;
        private int extraLen;

        public AuthPacket(String user, byte[] sign, long stamp, byte[] extra, int extraLen) {
            this.user = user;
            this.sign = sign; // byte[]
            this.stamp = stamp; // long
            this.extra = extra; // byte[]
            this.extraLen = extraLen;
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The order is user, sign, stamp, extra, extraLen. The long sits between two byte arrays,
            // so the reader must take them in this sequence.
            write(user); // String
            write(sign); // byte[]
            write(stamp); // long
            write(extra); // byte[]
            write(extraLen); // int
            return super.marshall();
        }
    }

    public static class StatusPacket extends BaseRequest {
        public static final int TYPE = 6;
        private short code;
        private int detail;
        private String message;

        public StatusPacket(short code, int detail, String message) {
            this.code = code; // short
            this.detail = detail; // int
            this.message = message; // String
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            write(code); // short
            write(detail); // int
            writeStr(message); // String
            return super.marshall();
        }
    }

    /**
     * There are no body fields, so the bytes are only what the base marshall builds.
     */
    public static class HeartbeatPacket extends BaseRequest {
        public static final int TYPE = 5;

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    public static class SessionPacket extends BaseRequest {
        public static final int TYPE = 2;
        private long time;
        private String session;
        private int version;
        private String agent;

        /**
         * The no-arg form leaves time and version at 0 and session and agent null, yet marshall
         * writes all four.
         */
        public SessionPacket() {
        }

        public SessionPacket(long time, String session, int version, String agent) {
            this.time = time; // long
            this.session = session; // String
            this.version = version; // int
            this.agent = agent; // String
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            write(time); // long
            write(session); // String
            write(version); // int
            writeStr(agent); // String
            return super.marshall();
        }
    }

    public static class AckPacket extends BaseRequest {
        public static final int TYPE = 3;
        private int seq3;
        private int count;
        private long requestOffset;
        private int updateTime;

        public AckPacket(int seq3, int count, long requestOffset, int updateTime) {
            this.seq3 = seq3;
            this.count = count;
            this.requestOffset = requestOffset; // long
            this.updateTime = updateTime;
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The body is int, int, long, int in this order.
            write(seq3); // int
            write(count); // int
            write(requestOffset); // long
            write(updateTime); // int
            return super.marshall();
        }
    }

}
