/*
 * Converts string-keyed maps with Boolean, Integer, String or byte[] values to and from byte
 * arrays using Java object serialization. Each serialize method writes the whole map as one object
 * and returns null if writing fails. Each deserialize method reads one object back and returns
 * null on a read or class-lookup failure, so callers must check for null either way.
 */
package com.dalremex.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class MapSerializer {
    /**
     * Serialize map into bytes
     */
    public static byte[] serializeBooleanMap(Map<String, Boolean> map) {
        // Stays null if writing fails, for example when the map's own class is not Serializable,
        // since that raises an IOException subclass.
        byte[] byteArray = null;

        try {
            ByteArrayOutputStream bteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(bteOut);

            // A null map is written as a null reference, which the matching deserialize method
            // reads back as null.
            objOut.writeObject(map);
            // Closing the object stream flushes its buffered data into bteOut. Reading the bytes
            // before this would give an incomplete stream.
            objOut.close();

            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
            // content afterwards.
            bteOut.close();
            byteArray = bteOut.toByteArray();
        } catch (IOException e) {
        }

        return byteArray;
    }

    /**
     * Serialize map into bytes
     */
    public static byte[] serializeIntegerMap(Map<String, Integer> map) {
        // Same steps and failure result as serializeBooleanMap; only the declared value type
        // differs.
        byte[] byteArray = null;

        try {
            ByteArrayOutputStream bteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(bteOut);

            objOut.writeObject(map);
            objOut.close();

            bteOut.close();
            byteArray = bteOut.toByteArray();
        } catch (IOException e) {
        }

        return byteArray;
    }

    /**
     * Serialize map into bytes
     */
    public static byte[] serializeStringMap(Map<String, String> map) {
        // Same steps and failure result as serializeBooleanMap.
        byte[] byteArray = null;

        try {
            ByteArrayOutputStream bteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(bteOut);

            objOut.writeObject(map);
            objOut.close();

            bteOut.close();
            byteArray = bteOut.toByteArray();
        } catch (IOException e) {

        }

        return byteArray;
    }

    /**
     * Serialize map into bytes
     */
    public static byte[] serializeBytesMap(Map<String, byte[]> map) {
        // Same steps and failure result as serializeBooleanMap.
        byte[] byteArray = null;

        try {
            ByteArrayOutputStream bteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(bteOut);

            objOut.writeObject(map);
            objOut.close();

            bteOut.close();
            byteArray = bteOut.toByteArray();
        } catch (IOException e) {
        }

        return byteArray;
    }

    /**
     * Deserialize bytes into map
     */
    public static Map<String, String> deserializeStringMap(byte[] serialized) {
        // A null array makes the ByteArrayInputStream constructor throw NullPointerException,
        // which the catch below does not cover.
        Map<String, String> map = null;
        try {
            ByteArrayInputStream bteIn = new ByteArrayInputStream(serialized);
            ObjectInputStream objIn = new ObjectInputStream(bteIn);

            // The cast is unchecked because generic types are erased. Bytes holding a map with
            // other value types still return here, and the mismatch shows up as a
            // ClassCastException only when a value is read as a String.
            map = (Map<String, String>) objIn.readObject();

            objIn.close();
            bteIn.close();
        } catch (ClassNotFoundException | IOException e) {
            // Reached for corrupt or truncated bytes and for classes missing at read time.
            map = null;
        }

        return map;
    }

    /**
     * Deserialize bytes into map
     */
    public static Map<String, byte[]> deserializeBytesMap(byte[] serialized) {
        // Same steps and failure cases as deserializeStringMap.
        Map<String, byte[]> map = null;
        try {
            ByteArrayInputStream bteIn = new ByteArrayInputStream(serialized);
            ObjectInputStream objIn = new ObjectInputStream(bteIn);

            map = (Map<String, byte[]>) objIn.readObject();

            objIn.close();
            bteIn.close();
        } catch (ClassNotFoundException | IOException e) {
            map = null;
        }

        return map;
    }

    /**
     * Deserialize bytes into map
     */
    public static Map<String, Boolean> deserializeBooleanMap(byte[] serialized) {
        // Same steps and failure cases as deserializeStringMap.
        Map<String, Boolean> map = null;
        try {
            ByteArrayInputStream bteIn = new ByteArrayInputStream(serialized);
            ObjectInputStream objIn = new ObjectInputStream(bteIn);

            map = (Map<String, Boolean>) objIn.readObject();

            objIn.close();
            bteIn.close();
        } catch (ClassNotFoundException | IOException e) {
            map = null;
        }

        return map;
    }

    /**
     * Deserialize bytes into map
     */
    public static Map<String, Integer> deserializeIntegerMap(byte[] serialized) {
        // Same steps and failure cases as deserializeStringMap.
        Map<String, Integer> map = null;
        try {
            ByteArrayInputStream bteIn = new ByteArrayInputStream(serialized);
            ObjectInputStream objIn = new ObjectInputStream(bteIn);

            map = (Map<String, Integer>) objIn.readObject();

            objIn.close();
            bteIn.close();
        } catch (ClassNotFoundException | IOException e) {
            map = null;
        }

        return map;
    }
}
