/*
 * Arrays.copyOf with the length first: shorter lengths truncate, longer ones pad with nulls.
 */
package com.yy.werewolf.util;

import java.util.Arrays;

public class PlayerViewArranger {
    public static <T> T[] copyOf(int length, T[] array) {
        return Arrays.copyOf(array, length);
    }
}
