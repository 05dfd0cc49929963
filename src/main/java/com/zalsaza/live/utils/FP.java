package com.zalsaza.live.utils;

import java.util.Collection;

/**
 * Null-safe collection helpers.
 */
public class FP {
    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
