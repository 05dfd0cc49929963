/*
 * Answers device queries: CPU architecture, a device identifier, a dialing country code looked up
 * in a resource table, and whether the device counts as low-memory. Architecture and device id are
 * computed once and cached in public static fields, so later calls return the stored value without
 * querying the system again.
 */
package com.yy.werewolf.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.R;

import java.util.Locale;

public class PhoneUtils {

	public static final String TAG = "PhoneUtils";

	/**
	 * Cache for getDeviceId3. Empty means unresolved, so an empty result is queried again on each
	 * call.
	 */
	public static String deviceId = "";

    /**
     * Null until getCpuArch first runs.
     */
    public static CPUArch cpuArch = null;

	public static String cachedString = "";

    public enum CPUArch {
        ARM,MIP,X86
    }

	public static CPUArch getCpuArch() {
		if (cpuArch == null) {
			CPUArch arch = CPUArch.ARM;
			// API 21+ scans SUPPORTED_ABIS in order and stops at the first x86 or MIPS entry. For
			// example, {"x86_64","x86","armeabi-v7a"} gives X86 on the first entry; ARM entries
			// never end the loop.
			if (Build.VERSION.SDK_INT >= 21) {
				String[] abis = Build.SUPPORTED_ABIS;
				for (String str : abis) {
					CPUArch tmp = parseCpuArch(str);
					if (tmp == CPUArch.X86) {
						arch = CPUArch.X86;
						break;
					} else if (tmp == CPUArch.MIP) {
						arch = CPUArch.MIP;
						break;
					}
				}
			} else {
				// Older APIs check CPU_ABI and fall back to CPU_ABI2 only when the first value
				// reads as ARM.
				CPUArch tmp = parseCpuArch(Build.CPU_ABI);
				if (tmp == CPUArch.X86) {
					arch = CPUArch.X86;
				} else if (tmp == CPUArch.MIP) {
					arch = CPUArch.MIP;
				} else {
					tmp = parseCpuArch(Build.CPU_ABI2);
					if (tmp == CPUArch.X86) {
						arch = CPUArch.X86;
					} else if (tmp == CPUArch.MIP) {
						arch = CPUArch.MIP;
					}
				}
			}
			// If the ABIs still look like ARM, an os.arch of i686 or x86_64 switches the result to
			// X86.
			if (arch == CPUArch.ARM) {
				String osArch = System.getProperty("os.arch");
				if (!TextUtils.isEmpty(osArch)) {
					switch (osArch) {
						case "i686":
						case "x86_64":
							arch = CPUArch.X86;
							break;
					}
				}
			}
			Logger.info("cpuArch", "arch: %s", arch.name());
			cpuArch = arch;
		}

		return cpuArch;
	}

    /**
     * Empty or unrecognised strings map to ARM.
     */
    private static CPUArch parseCpuArch(String str) {
        CPUArch ret = CPUArch.ARM;
        if (!TextUtils.isEmpty(str)) {
            switch (str) {
                case "arm64-v8a":
                case "armeabi-v7a":
                case "armeabi":
                    ret = CPUArch.ARM;
                    break;
                case "x86":
                case "x86_64":
                    ret = CPUArch.X86;
                    break;
                case "mips64":
                case "mips":
                    ret = CPUArch.MIP;
                    break;
            }
        }
        return ret;
    }

	/**
	 * 获取deviceId.
	 * 
	 * @param context
	 * @return deviceid/androidId/""
	 */

	public static String getDeviceId3(Context context) {
		// Tries the telephony device id, then ANDROID_ID when that is null or a SecurityException
		// is thrown; the result is cached.
		if (TextUtils.isEmpty(deviceId)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				deviceId = tm.getDeviceId();
			} catch (SecurityException e) {
				deviceId = null;
			}
			if (deviceId == null)
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null.
		if (deviceId == null)
			deviceId = "";
		return deviceId;
	}

	public static String getCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// SIM country first, else the locale country, both uppercased, e.g. "us" becomes "US".
		String countryCode = tm.getSimCountryIso().toUpperCase();
		if (TextUtils.isEmpty(countryCode)) {
			countryCode = Locale.getDefault().getCountry().toUpperCase();
		}
		String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
		// Each row is split on commas. The first row whose second field equals the country code
		// returns its first field; if no row matches, the result is empty.
		for (int i = 0; i < rl.length; i++) {
			String[] g = rl[i].split(",");
			if (g[1].trim().equals(countryCode.trim())) {
				return g[0];
			}
		}
		return "";
	}

	public static boolean isLowMemoryDevice(Context context) {
		// 2L << 30 is 2^31 bytes, i.e. 2 GiB; devices at or below that, or below API 19, count as
		// low-memory.
		if(Build.VERSION.SDK_INT < 19 || getTotalMemory(context) <= (2L << 30)) {
			return true;
		} else {
			return false;
		}
	}

	public static long getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.totalMem;
	}
}
