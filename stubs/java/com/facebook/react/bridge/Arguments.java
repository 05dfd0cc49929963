/*
 * Stand-in for React Native's bridge (its JS engine ships only as Android native code, so it cannot run here):
 * makes the maps and arrays native code hands to JS.
 */
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
