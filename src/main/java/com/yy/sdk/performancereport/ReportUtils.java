/*
 * Collects the device and process readings that the uploader puts into each report: CPU share,
 * memory, device id, model, OS version and type, network type, and a numeric form of a version
 * string. Most getters catch their own exceptions and fall back to 0, an empty string, "unknown"
 * or the Unknown network value instead of throwing. Memory and device id read the context set by
 * init, so init must run before them. Device id, model and OS version are computed once and cached
 * in static fields, including any fallback value.
 */
package com.yy.sdk.performancereport;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.UUID;

public class ReportUtils {
	private static final int SYSTEM_TYPE_ANDROID = 2;
	private static final int ANDROID_M = 22;
	private static final String TAG = "ReportUtils";
	private static Context mCtx;
	private static String mDeviceModel = null;
	private static String mDeviceId = null;
	private static String mOsVersion = null;
	
	public static class NetworkType{
		public static final Integer Wifi = 0;
		public static final Integer ChinaTelecom = 1;
		public static final Integer ChinaMobile = 2;
		public static final Integer ChinaUnicom = 3;
		public static final Integer Unknown = 255;
	}
	
	public static void init(Context ctx) {
		mCtx = ctx;
	}
	
	/**
	 * Sums the seven counters on the aggregate "cpu" line of /proc/stat; the double space after
	 * the label makes index 1 empty, so the counters sit at indices 2 to 8. Returns 0 if the file
	 * can't be read.
	 */
	private static long getTotalCpuTime() {
		long cpuTime = 0;
		
		try {
			BufferedReader cpuReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
			String cpuStat = cpuReader.readLine();
			cpuReader.close();
			String[] stats = cpuStat.split(" ");
			cpuTime = Long.parseLong(stats[2]) + Long.parseLong(stats[3]) + Long.parseLong(stats[4])
					+ Long.parseLong(stats[6]) + Long.parseLong(stats[5])
					+ Long.parseLong(stats[7]) + Long.parseLong(stats[8]);
		} catch (IOException e) {
			Log.e(TAG, "getTotalCpuTime error");
		}	
		
		return cpuTime;
	}
	
	/**
	 * Adds the process's user and system times and its waited-for children's times, fields 14 to
	 * 17 of /proc/<pid>/stat, in clock ticks.
	 */
	private static long getAppCpuTime() {
		long cpuTime = 0;
		
		try {
	    	int pid = android.os.Process.myPid();
			BufferedReader cpuReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
			String cpuStat = cpuReader.readLine();
			cpuReader.close();
			
			String[] stats = cpuStat.split(" ");
			cpuTime = Long.parseLong(stats[13]) + Long.parseLong(stats[14])
					+ Long.parseLong(stats[15]) + Long.parseLong(stats[16]);	
		} catch (IOException e) {
			Log.e(TAG, "getAppCpuTime error");
		}
		
		return cpuTime;
	}
	
	/**
	 * Samples both counters, waits 500 ms and samples again; the share is the process delta over
	 * the system delta times 100, rounded half-up to two decimals. Example: app +3 ticks, total
	 * +200 ticks gives 1.5.
	 */
	public static float getCpuUseage() {
		float cpuPercent = 0.0f;
		
		try {
			float totalTimeBefore = getTotalCpuTime();
			float appTimeBefore = getAppCpuTime();
			Thread.sleep(500);
			
			float totalTimeAfter = getTotalCpuTime();
			cpuPercent = (float) ((getAppCpuTime() - appTimeBefore) * 100.0f / (totalTimeAfter - totalTimeBefore));
			
			BigDecimal b = new BigDecimal(cpuPercent);
			cpuPercent = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		} catch (Exception e) {
			Log.e(TAG, "getCpuUseage error");
		}
		
		return cpuPercent;
	}
	
	// unit: KB
	public static long getMemUseage() {
		long memUseage = 0;
		
		try {
			int pid = android.os.Process.myPid();
			// A pid of 0 is treated as "no reading" and reported as 0.
			if (pid == 0) {
				return 0;
			}

			ActivityManager activityManager = (ActivityManager) mCtx.getSystemService(Context.ACTIVITY_SERVICE);
			Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[] { pid });
			
			memoryInfo[0].getTotalSharedDirty();
			// Total PSS of this process, in KB; stays 0 if the lookup throws, for instance before
			// init.
			memUseage = memoryInfo[0].getTotalPss();
		}catch (Exception e) {
			Log.e(TAG, "getMemUseage error");
		}
		
		return memUseage;
	}
	
	/**
	 * Tries the telephony device id, then the SIM serial, and as a last resort a UUID built from
	 * the hash codes of ANDROID_ID and the Wi-Fi MAC. Only the UUID and the empty-string fallback
	 * are cached; the first two sources are read again on every call.
	 */
	public static String getDeviceId() {
		if (mDeviceId != null) {
			return mDeviceId;
		}
		String deviceId = "";
		
		try {
			final TelephonyManager tmanager = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tmanager.getDeviceId();
			if (deviceId != null && !deviceId.equals(""))
				return deviceId;
			deviceId = tmanager.getSimSerialNumber();
			if (deviceId != null && !deviceId.equals(""))
				return deviceId;
			
			final String androidId = android.provider.Settings.Secure.getString(mCtx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			final WifiManager wifiManager = (WifiManager) mCtx.getSystemService(Context.WIFI_SERVICE);
			final String wifiMAC = wifiManager.getConnectionInfo().getMacAddress();
			
	        UUID uuid = new UUID(androidId.hashCode(), wifiMAC.hashCode());
	        deviceId = uuid.toString();
		}catch (Throwable e) {
			// Any Throwable, including a missing context or permission, gives an empty id, which
			// is then cached, so later calls do not retry.
			deviceId = "";
			Log.e(TAG, "getDeviceId error");
		}
		
		mDeviceId = deviceId;
		return mDeviceId;
	}
	
	public static String getDeviceModel() {
		if (mDeviceModel != null) {
			return mDeviceModel;
		}
		String deviceModel = "unknown";
		
		try {
			// Produces "<manufacturer> <model>".
			deviceModel = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
		}catch (Exception e) {
			Log.e(TAG, "getDeviceModel error");
		}
		
		mDeviceModel = deviceModel;
		return mDeviceModel;
	}
	
	public static String getPackageName() {
		return mCtx.getPackageName();
	}
	
	public static String getOsVersion() {
		if (mOsVersion != null) {
			return mOsVersion;
		}
		String osVersion = "unknown";
		
		try {
			osVersion = String.format("Android %s", Build.VERSION.RELEASE);
		}catch (Exception e) {
			Log.e(TAG, "getOsVersion error");
		}
		
		mOsVersion = osVersion;
		return mOsVersion;
	}
	public static int getOsType() {
		return SYSTEM_TYPE_ANDROID;
	}
	
	public static Long getAppLaunchtime() {
		return 1000L;
	}
	
	/**
	 * Returns Wifi for a Wi-Fi connection; for a mobile connection it matches the APN name from
	 * getExtraInfo against fixed lists to pick a carrier constant. No active network or an
	 * unmatched APN gives Unknown.
	 */
	public static Integer getNetworkType(final Context context) {
		Integer currentType = NetworkType.Unknown;
		
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) { // WIFI
					currentType = NetworkType.Wifi;
				} else { // MOBILE
					String nettype = info.getExtraInfo();
					if (nettype != null) {
						if (nettype.equals("uniwap") || nettype.equals("uninet")
								|| nettype.equals("3gwap") || nettype.equals("3gnet")) {
							currentType = NetworkType.ChinaUnicom;
						} else if (nettype.equals("cmwap") || nettype.equals("cmnet")) {
							currentType = NetworkType.ChinaMobile;
						} else if (nettype.equals("ctwap") || nettype.equals("ctnet")) {
							currentType = NetworkType.ChinaTelecom;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "exception on get network type, ");
		}

		return currentType;
	}

	/**
	 * Packs up to four dot-separated parts into one int, 8 bits each, with the last part in the
	 * low byte. Example: "1.0.4" gives (1<<16)+(0<<8)+4 = 65540. More than four parts, a
	 * non-numeric part or a null version gives 0.
	 */
	public static int versionToInt(String version) {
		int result = 0;
		try {
			// Only the exact "-SNAPSHOT" suffix is removed; any other suffix makes parseInt throw,
			// and the result is 0.
			if (version.endsWith("SNAPSHOT")) { // turn "1.0.4-SNAPSHOT" into "1.0.4"
				version = version.replace("-SNAPSHOT", "");
			}

			String[] details = version.split("\\.");

			if (details.length <= 4) {
				for (int i = details.length - 1; i >= 0; i--) {
					int offset = (details.length - i - 1) * 8;
					result += Integer.parseInt(details[i]) << offset;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
