/*
 * Holds three int constants, 0, 1 and 2, under generic names.
 */
package com.dalremex.contact;

public final class ContactTypes {
	public static final int typeZero = 0;
	public static final int typeOne = 1;
	public static final int typeTwo = 2;
}
