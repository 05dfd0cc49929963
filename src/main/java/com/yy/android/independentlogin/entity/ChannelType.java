/*
 * Integer constants for channel type, with the values 0, 1 and 3.
 */
package com.yy.android.independentlogin.entity;

// 通道类型
public class ChannelType {

    public static final int TYPE_0 = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_3 = 3;
}
