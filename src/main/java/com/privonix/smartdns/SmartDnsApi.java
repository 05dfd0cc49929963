/*
 * Static facade that forwards each call to the SmartDnsImpl singleton, creating it on first use,
 * or to CacheManager's static TTL settings. release shuts the singleton down; a later call builds
 * a fresh one. LookupFlags are bits tested with BitUtil, and FLAG_IP makes getByName evict the
 * host from cache and query the network.
 */
package com.privonix.smartdns;

import android.content.Context;
import android.util.Base64;

import com.privonix.smartdns.cache2.CacheManager;

import java.util.ArrayList;

public class SmartDnsApi {
	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;

	public static class LookupFlags {
		public static final int FLAG_NONE = 0;
		public static final int FLAG_IP = 1;
		public static final int FLAG_HTTP = 2;
		public static final int FLAG_CDN = 4;
		public static final int FLAG_CACHE = 8;
		public static final int FLAG_ISP = 16;
	}


	/**
	 * On failure, code is negative, for example -1 after shutdown or -2 with no network.
	 */
	public static class LookupResult {
		public boolean success;
		public int code;
		public String reason;
		public ArrayList<String> ips;
	}

	public static void pushServers(ArrayList<String> servers, String isp) {
		SmartDnsImpl.getInstance().pushServers(servers, isp);
	}

	public static void setEnabled(boolean enable) {
		SmartDnsImpl.getInstance().setEnabled(enable);
	}

	public static LookupResult getByName(String host, long timeout, int flags) {
		return SmartDnsImpl.getInstance().getByName(host, timeout, flags);
	}

	public static void release() {
		SmartDnsImpl.shutdown();
	}

	public static void setTimeout(long defaultTtlInMillis) {
		CacheManager.setDefaultTtl(defaultTtlInMillis);
	}

	public static void setHostTimeout(String hostname, long ttlInMillis) {
		CacheManager.putTtl(hostname, ttlInMillis);
	}

	/**
	 * Base64.DEFAULT adds a trailing line break, while SmartDnsImpl.storeIsp uses NO_WRAP, so the
	 * stored string depends on which one is called.
	 */
	public static void storeIsp(String pureIsp) {
		if (pureIsp != null) {
			DnsConstants.encodedIsp.set(Base64.encodeToString(pureIsp.getBytes(), Base64.DEFAULT));
		}
	}

	public static String getCacheSummary() {
		return SmartDnsImpl.getInstance().getCacheSummary();
	}

	public static void setContext(Context context) {
		SmartDnsImpl.getInstance().setContext(context);
	}
}
