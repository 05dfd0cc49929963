/*
 * Tests, sets and clears bits of an int used as a flag mask.
 */
package com.privonix.smartdns.util;

/** Bit flags held in an int. */
public class BitUtil {
    public static boolean hasBit(int value, int bit) {
        return (value & bit) != 0;
    }

    /**
     * hasBit is true if any bit of its mask is set, hasFlag only if all are; e.g. value 1 with
     * mask 3 gives hasBit true and hasFlag false.
     */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    public static int setFlag(int value, int flag) {
        return value | flag;
    }

    public static int clearFlag(int value, int flag) {
        return value & ~flag;
    }

    public static int addFlag(int value, int flag) {
        return value | flag;
    }
}
