/*
 * Reads the device model name from Android's Build.MODEL and returns it, starting from an empty
 * string.
 */
package com.yy.android.independentlogin.util;

import android.os.Build;

import com.yy.android.independentlogin.log.LoginLog;

public class DeviceUtils {

	public static String getDeviceModel() {
		String model = "";
		try {
			model = Build.MODEL;
		} catch (NumberFormatException e) {
			LoginLog.error("", "NumberFormatException context", e);
		}

		return model;
	}
}
