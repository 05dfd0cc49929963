/*
 * Integer constants for modes, with the values 0, 1 and 2.
 */
package com.yy.android.independentlogin.entity;

// 模式类型
public class ModeType {
    public static final int MODE_0 = 0;

    public static final int MODE_1 = 1;

    public static final int MODE_2 = 2;
}
