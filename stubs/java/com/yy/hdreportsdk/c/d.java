/*
 * Stand-in for the outside statistics SDK com.yy.hdreportsdk: the fields of one report, in the order added.
 */
package com.yy.hdreportsdk.c;

import java.util.LinkedHashMap;
import java.util.Map;

public class d {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void a(String key, String value) {
        fields.put(key, value);
    }

    public void a(String key, int value) {
        fields.put(key, String.valueOf(value));
    }

    public Map<String, String> fields() {
        return fields;
    }
}
