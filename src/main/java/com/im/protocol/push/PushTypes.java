/*
 * Decodes incoming push events. Each nested class extends BasePush, sets the inherited code field
 * to one Types constant in a constructor or instance initializer, and overrides unmarshall. The
 * override runs super.unmarshall(data) and then reads its public fields in a fixed order.
 * getReqType returns that code, so a push's request type is fixed once the object is built, while
 * its field values keep Java defaults until unmarshall runs. Some strings are read with
 * readString() and others with readString("utf-8"), so the choice of call for each field is part
 * of the layout.
 */
package com.im.protocol.push;

import com.im.base.ImEvent;

import java.util.Map;

public class PushTypes {
    /**
     * Base class for server pushes. ModType is always 0 (the login module), and reqType is the
     * code each subclass sets from Types.
     */
    public static class BasePush extends ImEvent {
        /**
         * Set by each subclass at construction and returned directly by getReqType. It is
         * package-private, so only classes in this package assign it.
         */
        int code;

        @Override
        public int getReqType() {
            return code;
        }

        @Override
        public int getModType() {
            return 0;
        }

        /**
         * Only delegates; each subclass calls this first and then reads its own fields.
         */
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
        }
    }

    /**
     * Codes 1 to 13 and 100 to 103. Which class uses which code is decided by each subclass's code
     * assignment, not here.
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
        public int type;  // int
        public long uid; // long
        public String eid;
        public String label;
        public int bak; // int
        public String sid;
        public Map<String, String> times;

        public UserInfoPush() {
            code = Types.TYPE_10;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Order is int, long, two strings, an int, another string, then a String-to-String
            // map. Strings here use readString() with no explicit charset.
            type = readInt(); // int
            uid = readLong(); // long
            eid = readString();
            label = readString();
            bak = readInt(); // int
            sid = readString();
            times = readMap(String.class, String.class);
        }
    }

    /**
     * Shares uid, eid, label and sid with UserInfoPush, but the layouts differ. It has no leading
     * int, reads bak as a String instead of an int, and ends with a string instead of a map.
     */
    public static class ProfilePush extends BasePush {
        public long uid;
        public String eid;
        public String label;
        public String bak;
        public String sid;
        public String extra;

        public ProfilePush() {
            code = Types.TYPE_11;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            uid = readLong();
            eid = readString();
            label = readString();
            bak = readString();
            sid = readString();
            extra = readString(); // String 类型字段
        }
    }

    public static class NamePush extends BasePush {
        public long uid; // long
        public String account;

        public NamePush() {
            code = Types.TYPE_9;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            uid = readLong(); // long
            // account is read with an explicit utf-8 charset, unlike the no-argument readString
            // used by the two pushes above.
            account = readString("utf-8");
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
            super.unmarshall(data);
            // One long followed by four byte arrays, in this order.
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
            // An instance initializer runs for every constructor, so code is set even though the
            // class declares no constructor.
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
        public int requestId;
        {code = Types.TYPE_2;}
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            requestId = readInt();
        }
    }

    public static class PairIntPush extends BasePush{
        public int result;
        public int requestId;
        {code = Types.TYPE_1;}
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // result is read before requestId. Both are ints and nothing in the stream tells them
            // apart, so swapping the reads would swap the values.
            result = readInt();
            requestId = readInt();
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
            // key is read before value, and both use utf-8.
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
            flag = readByte();
        }
    }



    /**
     * Despite the name, its body is one int read into timeDiff, under code 103.
     */
    public static class EmptyPush extends BasePush {
        public int timeDiff;

        {
            code = Types.TYPE_103;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            timeDiff = readInt();
        }
    }

    public static class MapPush extends BasePush {
        public Map<String, Integer> statusMap; // Map<String, Integer>

        {
            code = Types.TYPE_102;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Keys are read as String and values as Integer.
            statusMap = readMap(String.class, Integer.class); // Map<String, Integer>
        }
    }

    public static class TextIntPush extends BasePush {
        public String uid;
        public int state;

        {
            code = Types.TYPE_101;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // uid here is a utf-8 string, not the long used by the uid fields of earlier pushes;
            // state follows as an int.
            uid = readString("utf-8");
            state = readInt();
        }
    }

    public static class StringPush extends BasePush {
        public String appName;

        {
            code = Types.TYPE_13;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            appName = readString("utf-8");
        }
    }

    public static class RankPush extends BasePush {
        public int state;

        {
            code = Types.TYPE_12;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            state = readInt();
        }
    }

}
