/*
 * Holds an off/on pair of int flags, 0 and 1.
 */
package com.yy.android.independentlogin.entity;

public class LoginFlags {

  public static int FLAG_OFF = 0;
  public static int FLAG_ON = 1;

}
