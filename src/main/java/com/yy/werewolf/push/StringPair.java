/*
 * Mutable pair of strings with public fields, set by the constructor and changeable afterward.
 */
package com.yy.werewolf.push;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
