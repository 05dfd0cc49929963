/*
 * Ordered parameter set used by HttpRequest. Values live in a Bundle and a separate list records
 * the keys, so iteration and index access follow first insertion. String and byte-array values
 * share one key space, and putting either kind under an existing key replaces the value but keeps
 * the key's position.
 */
package com.yy.android.sharesdk.http;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放http请求参数
 *
 */
public class RequestParams {
    private Bundle values;
    private List<String> keys;

    public RequestParams() {
        super();
        this.values = new Bundle();
        this.keys = new ArrayList<String>();
    }

    /**
     * Returns the live list, so changing it directly puts keys and values out of step.
     */
    public List<String> getKeys() {
        return this.keys;
    }

    public List<String> listKeys() {
        return getKeys();
    }

    public void putString(String key, String value) {
        putStringValue(key, value);
    }

    /**
     * Example: putting a, then b, then a again leaves the order a, b, with a holding its new
     * value.
     */
    public void putStringValue(String key, String value) {
        if (keys.contains(key)) {
            values.putString(key, value);
        } else {
            keys.add(key);
            values.putString(key, value);
        }
    }

    public void putBytes(String key, byte[] value) {
        if (keys.contains(key)) {
            values.putByteArray(key, value);
        } else {
            keys.add(key);
            values.putByteArray(key, value);
        }
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : this.keys) {
            sb.append("[");
            sb.append(key);
            sb.append("=");
            // Entries stored as bytes print as null, since getString finds no string for them.
            sb.append(values.getString(key));
            sb.append("]");
        }
        return sb.toString();
    }

    public void removeKey(String key) {
        this.keys.remove(key);
        this.values.remove(key);
    }

    public void removeAt(int index) {
        // Throws IndexOutOfBoundsException for a bad index, unlike keyAt.
        String key = this.keys.get(index);
        this.values.remove(key);
        // A String argument selects List.remove(Object), so the key is removed by value.
        this.keys.remove(key);
    }

    public int indexOfKey(String key) {
        if (this.keys.contains(key)) {
            return this.keys.indexOf(key);
        }
        return -1;

    }

    /**
     * An out-of-range index gives "" instead of throwing.
     */
    public String keyAt(int index) {
        if (index < 0 || index >= this.keys.size()) {
            return "";
        } else {
            return this.keys.get(index);
        }
    }

    public String getString(String key) {
        return this.values.getString(key);
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    public String getStringAt(int index) {
        String key = this.keys.get(index);
        return this.values.getString(key);
    }

    public int size() {
        return this.keys.size();
    }


    /**
     * Copies another's entries in its order, overwriting shared keys; byte entries arrive as keys
     * with null string values.
     */
    public void putAll(RequestParams another) {
        for (int i = 0; i < another.size(); i++) {
            putStringValue(another.keyAt(i), another.getStringAt(i));
        }
    }

    public void clear() {
        this.keys.clear();
        this.values.clear();
    }

    public byte[] getBytes(String key) {
        return (byte[]) values.getByteArray(key);
    }

    public boolean containsKey(String key) {
        return keys.contains(key);
    }
}
