package com.im.protocol.push;

import com.im.base.ImEvent;

import java.util.Map;

public class PushTypes {
    /**
     * Base class for server pushes. ReqType is always 0, and modType is the code each subclass
     * sets from Types.
     */
    public static class BasePush extends ImEvent {
        int code;

        @Override
        public int getReqType() {
            return 0;
        }

        @Override
        public int getModType() {
            return code;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
        }
    }

    /**
     * Codes for the push classes below. Each class uses a different one, so a code selects a
     * single read layout.
     */
    public static class Types {
        public final static int TYPE_1 = 1;
        public final static int TYPE_2 = 2;
        public final static int TYPE_3 = 3;
        public final static int TYPE_4 = 4;
        public final static int TYPE_5 = 5;
        public final static int TYPE_6 = 6;
        public final static int TYPE_7 = 7;
        public final static int TYPE_8 = 8;
        public final static int TYPE_9 = 9;
        public final static int TYPE_10 = 10;
        public final static int TYPE_11 = 11;
        public final static int TYPE_12 = 12;
        public final static int TYPE_13 = 13;
        public final static int TYPE_100 = 100;
        public final static int TYPE_101 = 101;
        public final static int TYPE_102 = 102;
        public final static int TYPE_103 = 103;
    }

    public static class UserInfoPush extends BasePush {
        public int kind;  // int
        public long time; // long
        public String name;
        public String account;
        public int flags; // int
        public String note;
        public Map<String, String> attrs;

        public UserInfoPush() {
            code = Types.TYPE_10;
        }

        @Override
        public void unmarshall(byte[] data) {
            // After the base read, fields come in sender order: int, long, two strings, int,
            // string, then a String-to-String map.
            super.unmarshall(data);
            kind = readInt(); // int
            time = readLong(); // long
            name = readString();
            account = readString();
            flags = readInt(); // int
            note = readString();
            attrs = readMap(String.class, String.class);
        }
    }

    public static class ProfilePush extends BasePush {
        public long uid;
        public String nickname;
        public String avatar;
        public String signature;
        public String region;
        public String extra;

        public ProfilePush() {
            code = Types.TYPE_11;
        }

        @Override
        public void unmarshall(byte[] data) {
            // Uid comes first as a long, then five strings in a fixed order.
            super.unmarshall(data);
            uid = readLong();
            nickname = readString();
            avatar = readString();
            signature = readString();
            region = readString();
            extra = readString(); // String 类型字段
        }
    }

    public static class NamePush extends BasePush {
        public long id; // long
        public String name;

        public NamePush() {
            code = Types.TYPE_9;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            id = readLong(); // long
            // The charset is passed explicitly here, while UserInfoPush and ProfilePush call
            // readString() and get its default.
            name = readString("utf-8");
        }
    }

    public static class BlobPush extends BasePush {
        public long id; // long
        public byte[] key;
        public byte[] value;
        public byte[] extra;
        public byte[] tail;

        public BlobPush() {
            code = Types.TYPE_3;
        }

        @Override
        public void unmarshall(byte[] data) {
            // Four byte arrays follow the id in this exact order. Swapping any two reads gives
            // each field the other's bytes.
            super.unmarshall(data);
            id = readLong(); // long
            key = readBytes();
            value = readBytes();
            extra = readBytes();
            tail = readBytes();
        }
    }

    public static class CounterPush extends BasePush {
        public int count;

        {
            // The code is set in an instance initializer, so every constructor, including the
            // implicit one, assigns it.
            code = Types.TYPE_100;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            count = readInt();
        }
    }

    public static class TextPush extends BasePush {
        public String text;

        {
            code = Types.TYPE_6;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            text = readString("utf-8");
        }
    }

    public static class IntPush extends BasePush{
        public int value;
        {code = Types.TYPE_2;}
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            value = readInt();
        }
    }

    public static class PairIntPush extends BasePush{
        public int first;
        public int second;
        {code = Types.TYPE_1;}
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            first = readInt();
            second = readInt();
        }
    }

    public static class PairPush extends BasePush {
        public String key;
        public String value;

        {
            code = Types.TYPE_5;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            key = readString("utf-8");
            value = readString("utf-8");
        }
    }

    public static class IndexPush extends BasePush {
        public int index;

        {
            code = Types.TYPE_4;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            index = readInt();
        }
    }

    public static class FlagPush extends BasePush {
        public byte flag;

        {
            code = Types.TYPE_8;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // This reads a single byte, not an int, so the sender must write exactly one byte
            // here.
            flag = readByte();
        }
    }



    public static class EmptyPush extends BasePush {
        public int value;

        {
            code = Types.TYPE_103;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            value = readInt();
        }
    }

    public static class MapPush extends BasePush {
        public Map<String, Integer> counts; // Map<String, Integer>

        {
            code = Types.TYPE_102;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Keys are read as String and values as Integer. The sender must write the map with
            // those same types.
            counts = readMap(String.class, Integer.class); // Map<String, Integer>
        }
    }

    public static class TextIntPush extends BasePush {
        public String text;
        public int value;

        {
            code = Types.TYPE_101;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // The text comes before the int. Reversing these reads would misparse both fields.
            text = readString("utf-8");
            value = readInt();
        }
    }

    public static class StringPush extends BasePush {
        public String value;

        {
            code = Types.TYPE_13;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            value = readString("utf-8");
        }
    }

    public static class RankPush extends BasePush {
        public int rank;

        {
            code = Types.TYPE_12;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            rank = readInt();
        }
    }

}
