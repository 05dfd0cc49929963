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
        private boolean flag; // boolean

        public FlagPacket(boolean flag) {
            this.flag = flag; // boolean
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The body is a single boolean, written before the base marshall runs.
            write(flag); // boolean
            return super.marshall();
        }
    }

    public static class ConnectPacket extends BaseRequest {
        public static final int TYPE = 16;
        private boolean flag; // boolean
        private String name;
        private long time;
        private int level;

        public ConnectPacket(boolean flag, String name, long time, int level) {
            this.flag = flag; // boolean
            this.name = name; // String
            this.time = time;
            this.level = level;
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The body goes out as boolean, name, long, int. Moving any write shifts every later
            // field for the reader.
            write(flag); // boolean
            write(name); // String
            write(time); // long
            write(level); // int
            return super.marshall();
        }
    }

    public static class SyncPacket extends BaseRequest {
        public static final int TYPE = 15;
        private long time;
        private int version;
        private String token;
        private byte[] payload;
        private long seq2;
        private String device;
        private Set<String> tags;
        private Map<String, Boolean> props;
        private Map<String, Integer> flags9;
        private Map<String, byte[]> blobs;

        /**
         * Parameter order is not wire order. Tags is the second argument here but is written after
         * device, so match arguments by name, not by their position in marshall.
         */
        public SyncPacket(long time, Set<String> tags, int version, String token, byte[] payload, long seq2, String device, Map<String, Boolean> props, Map<String, Integer> flags9, Map<String, byte[]> blobs) {
            this.time = time;
            this.version = version;
            this.token = token;
            this.payload = payload;
            this.seq2 = seq2;
            this.device = device;
            this.tags = tags; // Set<String> -> short len, String elems
            this.props = props; // Map<String, Boolean>
            this.flags9 = flags9; // Map<String, Integer>
            this.blobs = blobs; // Map<String, byte[]>
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The wire order is time, version, token, payload, seq2, device, tags, then the three
            // maps. Inserting or moving a write shifts everything after it.
            write(time); // long
            write(version); // int
            // Token goes through writeStr, while device below goes through write. These are
            // separate calls, so moving a field to the other call may change the encoding the peer
            // reads.
            writeStr(token); // String
            write(payload); // byte[]
            write(seq2); // long
            write(device); // String
            // The set size goes out in a short length prefix, so a set larger than that prefix can
            // hold does not fit.
            write(tags, String.class, Marshallable.ELenType.E_SHORT); // Set<String> with short length
            write(props, Boolean.class);
            write(flags9, Integer.class);
            write(blobs, byte[].class);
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
        public Set<String> tags;

        public TagListPacket(Set<String> tags) {
            this.tags = tags; // Set<String> -> short len, String elems
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            write(tags, String.class, Marshallable.ELenType.E_SHORT); // Set<String> with short length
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
        private String account;
        private long time;
        private int mode;
        private String nick;

        private String email;
        private Map<String, Boolean> boolFlags;
        private Map<String, Integer> intValues;
        private Map<String, byte[]> byteValues;

        /**
         * This constructor leaves email and all three maps null. Marshall still writes them, so
         * how nulls are handled depends on writeStr and write.
         */
        public RegisterPacket(long time, String account, int mode, String nick) {
            this.account = account;
            this.time = time;
            this.mode = mode;
            this.nick = nick;
        }

        public RegisterPacket(long time, String account, int mode, String nick,
                              Map<String, Boolean> boolFlags,
                              Map<String, Integer> intValues,
                              Map<String, byte[]> byteValues,
                              String email) {
            this.account = account;
            this.time = time;
            this.mode = mode;
            this.nick = nick;
            this.email = email;
            this.boolFlags = boolFlags; // Map<String, Boolean>
            this.intValues = intValues; // Map<String, Integer>
            this.byteValues = byteValues; // Map<String, byte[]>
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The wire order is time, account, mode, nick, email, then the bool, int and byte
            // maps. Both constructors produce this same layout.
            write(time); // long
            write(account); // String
            write(mode); // int
            writeStr(nick); // String
            writeStr(email);
            write(boolFlags, Boolean.class);
            write(intValues, Integer.class);
            write(byteValues, byte[].class);

            return super.marshall();
        }
    }

    public static class AuthPacket extends BaseRequest {
        public static final int TYPE = 9;
        private String user;
        private byte[] sign;
        private long stamp;
        private byte[] extra;
        private int level;

        public AuthPacket(String user, byte[] sign, long stamp, byte[] extra, int level) {
            this.user = user;
            this.sign = sign; // byte[]
            this.stamp = stamp; // long
            this.extra = extra; // byte[]
            this.level = level;
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The order is user, sign, stamp, extra, level. The long sits between two byte arrays,
            // so the reader must take them in this sequence.
            write(user); // String
            write(sign); // byte[]
            write(stamp); // long
            write(extra); // byte[]
            write(level); // int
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
        private int window;
        private long stamp;
        private int extra;

        public AckPacket(int seq3, int window, long stamp, int extra) {
            this.seq3 = seq3;
            this.window = window;
            this.stamp = stamp; // long
            this.extra = extra;
        }

        @Override
        public int getReqType() {
            return TYPE; // int
        }

        @Override
        public byte[] marshall() {
            // The body is int, int, long, int in this order.
            write(seq3); // int
            write(window); // int
            write(stamp); // long
            write(extra); // int
            return super.marshall();
        }
    }

}
