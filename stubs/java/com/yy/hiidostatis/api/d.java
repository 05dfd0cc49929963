/*
 * Stand-in for the statistics SDK's record class (com.yy.hiidostatis.api.d): an ordered list of
 * key=value fields; a() gives the record's content as the SDK reports it ("k1=v1&k2=v2").
 * Only the members the IM SDK calls.
 */
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class d {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public d a(String key, Object value) {
        fields.put(key, String.valueOf(value));
        return this;
    }

    public String a() {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(e.getKey()).append('=').append(e.getValue());
        }
        return out.toString();
    }
}
