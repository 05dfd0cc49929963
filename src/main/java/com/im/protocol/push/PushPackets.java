/*
 * Builds outgoing push-module packets. Each nested class holds its own fields and reports a fixed
 * request type through getReqType. Through BasePacket, each also reports a module type of NONE. In
 * marshall, each calls write once per field and then returns what super.marshall produces. Packets
 * share no state, and a packet's byte layout is set only by the order of its write calls, so a
 * reader taking fields in sequence must use that same order. Each packet's TYPE literal repeats
 * one of the values listed in PacketTypes.
 */
package com.im.protocol.push;

import com.im.base.Marshallable;
import com.im.base.ImRequest;

import java.util.ArrayList;

public class PushPackets {

    /**
     * Module type reported by every packet that extends BasePacket, so all packets here share
     * module 0 and are told apart only by getReqType.
     */
    public static final int NONE = 0;


    public static class BasePacket extends ImRequest {
        @Override
        public int getModType() {
            return NONE;
        }
    }

    /**
     * Request type codes 1 through 17 and 100. These constants are package-private, and each
     * packet class below declares its own TYPE literal rather than referring to them, so changing
     * a value here does not change any packet's TYPE.
     */
    public static class PacketTypes {
        static final int TYPE_1 = 1;
        static final int TYPE_2 = 2;
        static final int TYPE_3 = 3;
        static final int TYPE_4 = 4;
        static final int TYPE_5 = 5;
        static final int TYPE_6 = 6;
        static final int TYPE_7 = 7;
        static final int TYPE_8 = 8;
        static final int TYPE_9 = 9;
        static final int TYPE_10 = 10;
        static final int TYPE_11 = 11;
        static final int TYPE_12 = 12;
        static final int TYPE_13 = 13;
        static final int TYPE_14 = 14;
        static final int TYPE_15 = 15;
        static final int TYPE_16 = 16;
        static final int TYPE_17 = 17;
        static final int TYPE_100 = 100;
    }

    public static class LevelPacket extends BasePacket {
        public static final int TYPE = 2;
        private int level;

        @Override
        public int getReqType() {
            return TYPE;
        }

        public LevelPacket(int level) {
            this.level = level;
        }

        @Override
        public byte[] marshall() {
            write(level);
            return super.marshall();
        }
    }

    public static class CountPacket extends BasePacket {

        public static final int TYPE = 3;
        private int count;

        @Override
        public int getReqType() {
            return TYPE;
        }

        public CountPacket(int value) {
            count = value;
        }

        @Override
        public byte[] marshall() {
            write(count);
            return super.marshall();
        }
    }

    /**
     * The constructor sets only kind, sub, total, tagA and tagB. The other fields (version, flags,
     * name, title, desc, icon, banner, level, tag and rank) are public and keep Java defaults of 0
     * or null unless the caller assigns them before marshall.
     */
    public static class ExtendedPacket extends BasePacket {
        public static final int TYPE = 8;

        public int version;
        public int flags;
        public String name;
        public String title;
        public String desc;
        public byte[] icon;
        public byte[] banner;
        public int level;
        public String tag;
        public int rank;
        public byte kind;
        public byte sub;
        public int total;
        public String tagA;
        public String tagB;

        @Override
        public int getReqType() {
            return TYPE;
        }

        public ExtendedPacket(byte kind, byte sub, int total) {
            this.kind = kind;
            this.sub = sub;
            this.total = total;
            // tagA and tagB start as the string "0" rather than null, so they are written as that
            // one-character string unless a caller overwrites them.
            this.tagA = "0";
            this.tagB = "0";
        }

        @Override
        public byte[] marshall() {
            // Wire order differs from declaration order: kind and sub go first, and total is
            // written after tag but before rank. A reader must follow this write sequence, not the
            // field list.
            write(kind);
            write(sub);
            write(version);
            write(flags);
            write(name);
            write(title);
            write(desc);
            write(icon);
            write(banner);
            write(level);
            write(tag);
            write(total);
            write(rank);
            write(tagA);
            write(tagB);
            return super.marshall();
        }
    }


    public static class RecordPacket extends BasePacket {
        public static final int TYPE = 11;
        private String name;
        private byte[] key;
        private long time;
        private byte[] data;
        private int count;
        private int level;
        private int rank;

        @Override
        public int getReqType() {
            return TYPE;
        }

        public RecordPacket(String name, byte[] key, long time, byte[] data, int count, int level, int rank) {
            this.name = name;
            this.key = key;
            this.time = time;
            this.data = data;
            this.count = count;
            this.level = level;
            this.rank = rank;
        }

        @Override
        public byte[] marshall() {
            // Written in constructor-argument order: name, key, time, data, count, level, rank.
            // The long time sits between the two byte arrays.
            write(name);
            write(key);
            write(time);
            write(data);
            write(count);
            write(level);
            write(rank);
            return super.marshall();
        }
    }

    /**
     * Has the same one-int body as IntPacket and ValuePacket; only the request type (12, 14 or
     * 100) tells the three apart.
     */
    public static class IntValuePacket extends BasePacket {
        public static final int TYPE = 12;

        private int value;

        @Override
        public int getReqType() {
            return TYPE;
        }

        public IntValuePacket(int value) {
            this.value = value;
        }

        @Override
        public byte[] marshall() {
            write(value);
            return super.marshall();
        }
    }

    /**
     * 二进制
     */
    public static class BlobPacket extends BasePacket {
        public static final int TYPE = 13;

        @Override
        public int getReqType() {
            return TYPE;
        }

        private byte[] head;
        private long seq;
        private byte[] body;

        public BlobPacket(byte[] head, long seq, byte[] body) {
            this.head = head;
            this.seq = seq;
            this.body = body;
        }

        @Override
        public byte[] marshall() {
            // Body is head, then the long seq, then body, the same order as the constructor
            // arguments.
            write(head);
            write(seq); //long
            write(body);
            return super.marshall();
        }
    }

    public static class IntPacket extends BasePacket {
        public static final int TYPE = 14;

        @Override
        public int getReqType() {
            return TYPE;
        }

        private int value;

        public IntPacket(int value) {
            this.value = value;
        }

        @Override
        public byte[] marshall() {
            write(value);
            return super.marshall();
        }
    }

    public static class StringPacket extends BasePacket {
        public static final int TYPE = 15;
        public String text;

        public StringPacket(String text) {
            this.text = text;
        }

        @Override
        public int getReqType() {
            return TYPE;
        }

        @Override
        public byte[] marshall() {
            write(text);
            return super.marshall();
        }
    }

    public static class ListPacket extends BasePacket {
        public static final int TYPE = 16;
        public ArrayList<String> items;

        public ListPacket(ArrayList<String> list) {
            this.items = list;
        }

        @Override
        public int getReqType() {
            return TYPE;
        }

        @Override
        public byte[] marshall() {
            // Written with a length prefix sized by ELenType.E_SHORT and each element as a String.
            // The field refers to the list the caller passed, so changes made to that list before
            // marshall appear in the output.
            write(items, String.class, Marshallable.ELenType.E_SHORT);
            return super.marshall();
        }
    }

    /**
     * Has no body fields, so marshall adds nothing before delegating; only request type 17
     * distinguishes it.
     */
    public static class EmptyPacket extends BasePacket {
        public static final int TYPE = 17;

        @Override
        public int getReqType() {
            return TYPE;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Request type 100 sits outside the 1 to 17 run of the other packets; the body is a single
     * int.
     */
    public static class ValuePacket extends BasePacket {
        public static final int TYPE = 100;
        public int value;

        public ValuePacket(int value) {
            this.value = value;
        }

        @Override
        public int getReqType() {
            return TYPE;
        }

        @Override
        public byte[] marshall() {
            write(value); //int
            return super.marshall();
        }
    }

}
