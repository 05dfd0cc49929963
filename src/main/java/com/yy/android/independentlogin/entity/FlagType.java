/*
 * Integer constants for flags, with the values 0 and 1.
 */
package com.yy.android.independentlogin.entity;

// 标记位
public class FlagType {

    public static final int FLAG_0 = 0;

    public static final int FLAG_1 = 1;
}
