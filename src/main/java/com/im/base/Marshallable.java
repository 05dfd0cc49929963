/*
 * A packet subclass pushes its fields into the 64 KB buffer, and marshall() copies out only the
 * bytes written so far. On receipt, unmarshall(byte[]) wraps the bytes, and the subclass must pop
 * the same fields in the same order and widths to stay aligned. Lengths and counts come first
 * through pushLength/popLength, with the width chosen by ELenType. Element types are matched
 * against the given Class, so primitives must be passed as wrapper classes. Running past the
 * buffer's end throws ByteBuffer's overflow or underflow exceptions.
 */
package com.im.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Little-endian packet body codec over a fixed-size buffer {@code a}. Numbers are written in their
 * natural width, booleans as one byte. Strings and byte arrays carry a short length, text an int
 * length; collections and maps carry an int count (or the length type given), then each element.
 * Elements that are packets themselves are written and read in place through
 * marshall(ByteBuffer)/unmarshall(ByteBuffer). The one-letter methods are short names of the same
 * push and pop calls.
 */
public class Marshallable {
    /**
     * E_NONE writes no length and pops as 0, so a collection pushed with it reads back empty.
     */
    public enum ELenType { E_NONE, E_BYTE, E_SHORT, E_INT }

    /**
     * A body of more than 65536 bytes makes the next put throw BufferOverflowException.
     */
    private static final int CAPACITY = 64 * 1024;
    private static final String DEFAULT_CHARSET = "utf-8";

    protected ByteBuffer buffer;

    public Marshallable() {
        buffer = ByteBuffer.allocate(CAPACITY);
        // ByteBuffer starts big-endian, so the order is set on every buffer this class creates;
        // adopted buffers keep their own order.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte[] marshall() {
        // position() is the number of bytes pushed, e.g. 12 after an int and a long, so unused
        // capacity is not copied.
        byte[] out = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }

    public void marshall(ByteBuffer bb) {
        // Adopts the given buffer as it is, keeping its position and order; nothing is written
        // here.
        buffer = bb;
    }

    public void unmarshall(byte[] data) {
        // wrap shares the caller's array instead of copying it, and reading starts at index 0.
        buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public void unmarshall(ByteBuffer bb) {
        buffer = bb;
    }

    // ---- push ----

    public void pushInt(int v) {
        buffer.putInt(v);
    }

    public void pushLong(long v) {
        buffer.putLong(v);
    }

    public void pushShort(short v) {
        buffer.putShort(v);
    }

    public void pushByte(byte v) {
        buffer.put(v);
    }

    public void pushBoolean(Boolean v) {
        // Null is written as false (0).
        buffer.put((byte) (v != null && v ? 1 : 0));
    }

    public void pushBytes(byte[] v) {
        pushBytes(v, ELenType.E_SHORT);
    }

    public void pushBytes(byte[] v, ELenType lenType) {
        if (v == null) {
            // Null goes out as an empty array and pops back as an empty array, not as null.
            v = new byte[0];
        }
        pushLength(v.length, lenType);
        buffer.put(v);
    }

    public void pushString(String v) {
        pushString(v, DEFAULT_CHARSET);
    }

    public void pushString(String v, String charset) {
        // The length counts encoded bytes, not characters: "é" in UTF-8 counts as 2.
        pushBytes(v == null ? null : v.getBytes(Charset.forName(charset)), ELenType.E_SHORT);
    }

    public void pushText(String v) {
        // The int length allows text longer than the 65535 bytes a short length can describe.
        pushBytes(v == null ? null : v.getBytes(Charset.forName(DEFAULT_CHARSET)), ELenType.E_INT);
    }

    public <T> void pushCollection(Collection<T> c, Class<T> elemClass) {
        pushCollection(c, elemClass, ELenType.E_INT);
    }

    public <T> void pushCollection(Collection<T> c, Class<T> elemClass, ELenType lenType) {
        if (c == null) {
            // A null collection writes a zero count and pops back as an empty collection.
            pushLength(0, lenType);
            return;
        }
        pushLength(c.size(), lenType);
        for (T elem : c) {
            pushElem(elem, elemClass);
        }
    }

    public <K, V> void pushMap(Map<K, V> m, Class<V> valueClass) {
        if (m == null) {
            // A null map writes count 0.
            pushInt(0);
            return;
        }
        pushInt(m.size());
        for (Map.Entry<K, V> e : m.entrySet()) {
            // The key type comes from each key's runtime class. A null key is written as an empty
            // string, and a key of an unlisted class throws.
            pushElem(e.getKey(), e.getKey() == null ? String.class : e.getKey().getClass());
            pushElem(e.getValue(), valueClass);
        }
    }

    private void pushLength(int len, ELenType lenType) {
        switch (lenType) {
            case E_BYTE:
                // The cast keeps the low 8 bits: a length of 300 is written as 44.
                buffer.put((byte) len);
                break;
            case E_SHORT:
                // The cast keeps the low 16 bits: 70000 is written as 4464, while all 70000 bytes
                // still follow.
                buffer.putShort((short) len);
                break;
            case E_INT:
                buffer.putInt(len);
                break;
            default:
                break;
        }
    }

    private void pushElem(Object v, Class<?> cls) {
        // Matching uses exact class identity, and a null number is written as 0.
        if (cls == Integer.class) {
            pushInt(v == null ? 0 : (Integer) v);
        } else if (cls == Long.class) {
            pushLong(v == null ? 0L : (Long) v);
        } else if (cls == Short.class) {
            pushShort(v == null ? 0 : (Short) v);
        } else if (cls == Byte.class) {
            pushByte(v == null ? 0 : (Byte) v);
        } else if (cls == Boolean.class) {
            pushBoolean((Boolean) v);
        } else if (cls == String.class) {
            pushString((String) v);
        } else if (cls == byte[].class) {
            pushBytes((byte[]) v);
        } else if (v instanceof Marshallable) {
            ((Marshallable) v).marshall(buffer);
        } else {
            // Elements written before the failing one stay in the buffer.
            throw new IllegalArgumentException("cannot marshall " + cls);
        }
    }

    // ---- pop ----

    public int popInt() {
        return buffer.getInt();
    }

    public long popLong() {
        return buffer.getLong();
    }

    public short popShort() {
        return buffer.getShort();
    }

    public byte popByte() {
        return buffer.get();
    }

    public boolean popBoolean() {
        return buffer.get() != 0;
    }

    public byte[] popBytes() {
        return popBytes(ELenType.E_SHORT);
    }

    public byte[] popBytes(ELenType lenType) {
        // A length larger than the bytes remaining makes get throw BufferUnderflowException.
        byte[] out = new byte[popLength(lenType)];
        buffer.get(out);
        return out;
    }

    public String popString() {
        return popString(DEFAULT_CHARSET);
    }

    public String popString(String charset) {
        return new String(popBytes(ELenType.E_SHORT), Charset.forName(charset));
    }

    public String popStringValue() {
        // Same as popString with UTF-8.
        return popString(DEFAULT_CHARSET);
    }

    public String popText() {
        return new String(popBytes(ELenType.E_INT), Charset.forName(DEFAULT_CHARSET));
    }

    public <T extends Marshallable> T popMarshallable(Class<T> cls) {
        T elem = newInstance(cls);
        // The element takes over this buffer at its current position; the parent's next pop starts
        // wherever the element leaves it.
        elem.unmarshall(buffer);
        return elem;
    }

    public <T> Collection<T> popCollection(Class<? extends Collection> collClass, Class<T> elemClass) {
        return popCollection(collClass, elemClass, ELenType.E_INT, DEFAULT_CHARSET);
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> popCollection(Class<? extends Collection> collClass, Class<T> elemClass,
                                           ELenType lenType, String charset) {
        int n = popLength(lenType);
        // collClass needs an accessible no-arg constructor, e.g. ArrayList.class; an interface
        // such as List.class ends in IllegalArgumentException.
        Collection<T> out = newInstance(collClass);
        for (int i = 0; i < n; i++) {
            out.add((T) popElem(elemClass, charset));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> popMap(Class<K> keyClass, Class<V> valueClass) {
        int n = popInt();
        // The result is always a HashMap, and a repeated key keeps its last value.
        Map<K, V> out = new HashMap<K, V>();
        for (int i = 0; i < n; i++) {
            // Keys and values are decoded as UTF-8, whatever charset the map was written with.
            K key = (K) popElem(keyClass, DEFAULT_CHARSET);
            out.put(key, (V) popElem(valueClass, DEFAULT_CHARSET));
        }
        return out;
    }

    private int popLength(ELenType lenType) {
        switch (lenType) {
            case E_BYTE:
                return buffer.get() & 0xff;
            case E_SHORT:
                // The mask reads lengths as 0..65535, so a stored -1 reads as 65535.
                return buffer.getShort() & 0xffff;
            case E_INT:
                // Int lengths are not masked; a negative one fails in popBytes with
                // NegativeArraySizeException.
                return buffer.getInt();
            default:
                // E_NONE reads nothing and gives 0.
                return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private Object popElem(Class<?> cls, String charset) {
        if (cls == Integer.class) {
            return popInt();
        } else if (cls == Long.class) {
            return popLong();
        } else if (cls == Short.class) {
            return popShort();
        } else if (cls == Byte.class) {
            return popByte();
        } else if (cls == Boolean.class) {
            return popBoolean();
        } else if (cls == String.class) {
            return popString(charset);
        } else if (cls == byte[].class) {
            return popBytes();
        } else if (Marshallable.class.isAssignableFrom(cls)) {
            // Marshallable subclasses match through isAssignableFrom, unlike the exact checks
            // above.
            return popMarshallable((Class<? extends Marshallable>) cls);
        }
        throw new IllegalArgumentException("cannot unmarshall " + cls);
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            // Class.newInstance needs an accessible no-arg constructor; the checked failures
            // become IllegalArgumentException.
            return cls.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- the other names the packets call ----

    public void write(int v) { pushInt(v); }
    public void write(long v) { pushLong(v); }
    public void write(short v) { pushShort(v); }
    public void write(byte v) { pushByte(v); }
    /**
     * The boolean is autoboxed into pushBoolean, so it goes out as 0 or 1.
     */
    public void write(boolean v) { pushBoolean(v); }
    public void write(String v) { pushString(v); }
    public void write(byte[] v) { pushBytes(v); }
    /**
     * Same as write(String): a short-length UTF-8 string.
     */
    public void writeStr(String v) { pushString(v); }
    public <K, V> void write(Map<K, V> m, Class<V> valueClass) { pushMap(m, valueClass); }
    public <T> void write(Collection<T> c, Class<T> elemClass) { pushCollection(c, elemClass); }
    public <T> void write(Collection<T> c, Class<T> elemClass, ELenType lenType) {
        pushCollection(c, elemClass, lenType);
    }

    public int readInt() { return popInt(); }
    public long readLong() { return popLong(); }
    public byte readByte() { return popByte(); }
    public byte[] readBytes() { return popBytes(); }
    public String readString() { return popString(); }
    public String readString(String charset) { return popString(charset); }
    public <K, V> Map<K, V> readMap(Class<K> keyClass, Class<V> valueClass) { return popMap(keyClass, valueClass); }
}
