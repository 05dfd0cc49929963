/*
 * Reads and writes primitives, length-prefixed byte arrays, strings and arrays in little-endian
 * order over one ByteBuffer, whose position is the cursor for both reading and writing. Every
 * writer calls ensureCapacity first, which can swap in a larger buffer, so the buffer reference
 * changes while writing. toByteArray returns what has been written so far. Readers consume from
 * the current position and expect exactly the layout the matching writer produced. Read-only
 * instances are built without a buffer and then given one through wrapBytes.
 */
package com.privonix.smartdns.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteStream {
    private static final String TAG = "smartdns";
    /**
     * Reassigned by growBuffer, wrapBytes and both setters, so a reference taken earlier from
     * getBuffer can be stale after a write that grows the buffer.
     */
    protected ByteBuffer buffer = null;

    public ByteStream() {
        buffer = ByteBuffer.allocate(1024);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public ByteStream(int bufferSize) {
        buffer = ByteBuffer.allocate(bufferSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * With isWrite false the buffer stays null, so wrapBytes or setBuffer must be called before
     * any read or write.
     */
    public ByteStream(boolean isWrite) {
        if (isWrite) {
            buffer = ByteBuffer.allocate(1024);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    /**
     * Copies bytes 0 up to the write position; the get leaves the position where it was, so
     * writing can continue afterwards.
     */
    public byte[] toByteArray() {
        byte[] array = new byte[buffer.position()];
        ((Buffer) buffer).position(0);
        buffer.get(array);
        return array;
    }

    /**
     * Shares the given buffer and keeps its byte order, its position and its limit as they are.
     */
    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * The wrapped array backs the buffer, so reads start at index 0, and writes go into data
     * itself until a growth copies them out.
     */
    public void wrapBytes(byte[] data) {
        buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public void setBuffer2(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }


    /**
     * Boolean
     **/
    public void writeBoolean(Boolean v) {
        int b = 0;
        if (v) {
            b = 1;
        }
        ensureCapacity(1);
        buffer.put((byte) b);
    }

    /**
     * Only the byte 1 reads as true; any other value is false.
     */
    public Boolean readBoolean() {
        return Boolean.valueOf(buffer.get() == 1);
    }

    /**
     * Byte
     **/
    public void writeByte(byte v) {
        ensureCapacity(1);
        buffer.put(v);
    }

    public byte readByte() {
        return buffer.get();
    }

    /**
     * short(2 byte)
     **/
    public void writeShortBytes(byte[] v) {
        if (v != null) {
            ensureCapacity(v.length + 2);
            buffer.putShort((short) v.length);
            buffer.put(v);
        } else {
            ensureCapacity(2);
            buffer.putShort((short) 0);
        }
    }

    /**
     * A negative prefix returns null without consuming more bytes; otherwise exactly that many
     * bytes are read, and ByteBuffer throws BufferUnderflowException if fewer remain.
     */
    public byte[] readShortBytes() {
        short size = buffer.getShort();
        byte[] v = null;
        if (size >= 0) {
            v = new byte[size];
            buffer.get(v);
        }
        return v;
    }

    /**
     * int(4 bytes) + bytes
     **/
    public void writeIntBytes(byte[] v) {
        if (v != null) {
            ensureCapacity(v.length + 4);
            buffer.putInt(v.length);
            buffer.put(v);
        } else {
            ensureCapacity(4);
            buffer.putInt(0);
        }
    }

    public byte[] readIntBytes() {
        int size = buffer.getInt();
        byte[] v = null;
        if (size >= 0) {
            v = new byte[size];
            buffer.get(v);
        }
        return v;
    }

    /**
     * Consumes everything from the position to the limit, so nothing is left for later reads.
     */
    public byte[] readRemaining() {
        byte[] v = new byte[buffer.remaining()];
        buffer.get(v);
        return v;
    }

    /**
     * Short(2 bytes)
     **/
    public void writeShort(short v) {
        ensureCapacity(2);
        buffer.putShort(v);
    }

    public short readShort() {
        return buffer.getShort();
    }

    /**
     * Integer(4 bytes)
     **/
    public void writeInt(int value) {
        ensureCapacity(4);
        buffer.putInt(value);
    }

    public int readInt() {
        return buffer.getInt();
    }

    /**
     * Long(8 bytes)
     **/
    public void writeLong(long value) {
        ensureCapacity(8);
        buffer.putLong(value);
    }

    public long readLong() {
        return buffer.getLong();
    }

    /**
     * Short(2 bytes) + String
     **/
    public void writeShortString(String s) {
        if (s != null) {
            ensureCapacity(2 + s.getBytes().length);
            buffer.putShort((short) s.getBytes().length);
            if (s.getBytes().length > 0) {
                buffer.put(s.getBytes());
            }
        } else {
            ensureCapacity(2);
            buffer.putShort((short) 0);
        }
    }

    /**
     * Returns null for a negative prefix, while readShortStringCharset returns an empty string in
     * the same case.
     */
    public String readShortIso88591() {
        short size = buffer.getShort();
        if (size >= 0) {
            byte[] barr = new byte[size];
            buffer.get(barr);
            try {
                return new String(barr, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String readShortUtf8() {
        short size = buffer.getShort();
        if (size >= 0) {
            byte[] barr = new byte[size];
            buffer.get(barr);
            try {
                return new String(barr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Integer(4 bytes) + int[]
     **/
    public void writeIntArray(int[] values) {
        if (values == null) {
            writeInt(0);
        } else {
            int count = values.length;
            writeInt(count);
            for (int i = 0; i < count; i++) {
                writeInt(values[i]);
            }
        }
    }

    /**
     * Each element is unboxed for writeInt, so every element must be non-null.
     */
    public void writeIntegerArray(Integer[] values) {
        if (values == null) {
            writeInt(0);
        } else {
            int count = values.length;
            writeInt(count);
            for (int i = 0; i < count; i++) {
                writeInt(values[i]);
            }
        }
    }

    /**
     * The count is used as the array length unchecked, so it must match what writeIntArray or
     * writeIntegerArray wrote.
     */
    public int[] readIntArray() {
        int count = readInt();
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = readInt();
        }
        return values;
    }

    /**
     * Integer(4 bytes) + short[]
     **/
    public void writeShortArray(short[] values) {
        if (values == null) {
            writeInt(0);
        } else {
            int count = values.length;
            writeInt(count);
            for (int i = 0; i < count; i++) {
                writeShort(values[i]);
            }
        }
    }

    /**
     * Reads an int count, then that many 2-byte shorts, mirroring writeShortArray.
     */
    public short[] readShortArray() {
        int count = readInt();
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            values[i] = readShort();
        }
        return values;
    }

    /**
     * Returns an empty string for a negative prefix.
     */
    public String readIntStringIso88591() {
        int size = buffer.getInt();
        if (size >= 0) {
            byte[] barr = new byte[size];
            buffer.get(barr);
            try {
                return new String(barr, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String readShortStringCharset(String charsetName) {
        short size = buffer.getShort();
        if (size >= 0) {
            byte[] barr = new byte[size];
            buffer.get(barr);
            try {
                return new String(barr, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void writeIntString(String s) {
        if (s != null) {
            ensureCapacity(4 + s.getBytes().length);
            buffer.putInt(s.getBytes().length);
            if (s.getBytes().length > 0) {
                buffer.put(s.getBytes());
            }
        } else {
            ensureCapacity(4);
            buffer.putInt(0);
        }
    }

    /**
     * If the charset is unknown, nothing is written and the exception is only printed.
     */
    public void writeIntStringCharset(String s, String charsetName) {
        if (s != null) {
            try {
                byte[] bytes = s.getBytes(charsetName);
                ensureCapacity(4 + bytes.length);
                buffer.putInt(bytes.length);
                if (bytes.length > 0) {
                    buffer.put(bytes);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            ensureCapacity(4);
            buffer.putInt(0);
        }
    }

    public String readIntStringCharset(String charsetName) {
        int size = buffer.getInt();
        if (size >= 0) {
            byte[] barr = new byte[size];
            buffer.get(barr);
            try {
                return new String(barr, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Grows only by the shortfall. For example, at capacity 1024 with position 1020, writeLong
     * needs 8 bytes, finds 4 free, and asks growBuffer for 4 more.
     */
    protected void ensureCapacity(int increment) {
        if (buffer.capacity() - buffer.position() < increment) {
            growBuffer(increment - (buffer.capacity() - buffer.position()));
        }
    }

    /**
     * Doubles the capacity unless the request exceeds it. For example, writing 3004 bytes into an
     * empty 1024 buffer requests 1980, which is over 1024, so the new size is 1024 + 1980 = 3004.
     * The old bytes up to the position are copied, leaving the new buffer's position where writing
     * stopped. A zero-capacity buffer is not grown.
     */
    protected void growBuffer(int increment) {
        int capacity = buffer.capacity();
        if (capacity != 0) {
            int newsize = capacity * 2;
            if (increment > capacity) {
                newsize = capacity + increment;
            }
            ByteBuffer newbuffer = ByteBuffer.allocate(newsize);
            newbuffer.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) buffer).limit(buffer.position());
            ((Buffer) buffer).position(0);
            newbuffer.put(buffer);
            buffer = newbuffer;
            Log.i(TAG, "increase_capacity, size=" + newsize);
        }
    }

    /**
     * The other stream gets the same ByteBuffer object, not a copy, so both share one position.
     */
    public void copyBufferTo(ByteStream stream) {
        if (stream != null) {
            stream.setBuffer(this.buffer);
        }
    }

    /**
     * The class needs an accessible no-arg constructor. The new stream's own buffer is replaced by
     * this stream's buffer, so the two share data and position.
     */
    public ByteStream convertTo(Class<? extends ByteStream> cls) {
        ByteStream stream = null;
        try {
            stream = cls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        stream.setBuffer2(this.buffer);
        return stream;
    }
}
