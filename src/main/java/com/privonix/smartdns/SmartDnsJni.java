/*
 * Static entry points bridging the native library "smartdns" and SmartDnsApi: InitSmartDNS is
 * native, and the other methods forward to the Java API. Lookup results and the cache summary are
 * returned as bytes of strings in the platform default charset. init loads the library at most
 * once per process, using an atomic flag.
 */
package com.privonix.smartdns;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public class SmartDnsJni {

	public static AtomicReference<Boolean> initialized = new AtomicReference<Boolean>(false);

	public native static void InitSmartDNS();
	
	/**
	 * Splits on commas with no trimming; split never returns null, and an empty input yields one
	 * empty element, which is still pushed.
	 */
	public static void setServers(String serversString, String isp) {
		String [] servers = serversString.split(",");
		if (servers != null && servers.length > 0) {
			ArrayList<String> srvList = new ArrayList<String>();
			for (String s : servers) {
				srvList.add(s);
			}
			SmartDnsApi.pushServers(srvList, isp);
		}
	}

	public static void setEnabled(boolean enabled) {
		SmartDnsApi.setEnabled(enabled);
	}

	public static byte[] getHostByName(String hostname, long timeout, int flags) {
		SmartDnsApi.LookupResult res = SmartDnsApi.getByName(hostname, timeout, flags);
		String strAddr = new String();

		if (res.success) {
			strAddr += "success|";
			Iterator<String> it = res.ips.iterator();
			while (it.hasNext()) {
				String ip = it.next();
				strAddr += ip + ",";
			}
			strAddr += "|" + res.code;
		} else {
			strAddr += "fail|" + res.reason;
		}

		Log.i("smartdns", "getHostByname ret =" + strAddr);
		return strAddr.getBytes();
	}

	/**
	 * getAndSet lets only the first caller load the library, even under concurrency; the flag is
	 * set before loading, so if loading throws, later calls do not retry.
	 */
	public static void init() {
		Log.i("smartdns", "SmartDnsJni::init");
		if (!initialized.getAndSet(true)) {
			System.loadLibrary("smartdns");
		}
	}

	public static void setTimeout(long timeout) {
		SmartDnsApi.setTimeout(timeout);
	}

	public static void setHostTimeout(String hostname, long timeout) {
		SmartDnsApi.setHostTimeout(hostname, timeout);
	}

	public static void release() {
		SmartDnsApi.release();
	}

	/**
	 * A null summary is passed on as null.
	 */
	public static byte[] getCacheSummary() {
		String summary = SmartDnsApi.getCacheSummary();
		if (summary != null) {
			return summary.getBytes();
		} else {
			return null;
		}
	}
}
