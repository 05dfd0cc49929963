/* Stand-in for the outside com.yy.androidlib HTTP helper (not served by any registry): one field of a posted form. */
package com.yy.androidlib.util.http;

public class FormEntry {

    public enum Type {
        String
    }

    public final Type type;
    public final String name;
    public final String value;

    public FormEntry(Type type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }
}
