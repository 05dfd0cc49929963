/*
 * Returns true only when res equals RES_SUCCESS (200). For example, 202 (RES_ACCEPTED) returns
 * false.
 */
package com.dalremex.common;

public class IMConstHelper {
	public static boolean ifSuccess(int res)
	{
		 if (res == ImConst.ImConstResCode.RES_SUCCESS){
			return true;
		}
		return false;
	}
}
