/*
 * Shared constants and two small value types for the resolver: integer network-type codes, string
 * tags for result status, answer source and ISP, default timings, and a process-wide Base64 ISP
 * string. NetworkInfo2 describes the current network and round-trips through bytes via ByteStream,
 * writing name, isp and netType in that order and reading them back in the same order. Its
 * equality depends on the network type, so two instances can be equal while differing in a field
 * that type ignores. Timestamped pairs a long value with the wall-clock time it was made.
 */
package com.privonix.smartdns;

import android.util.Base64;

import com.privonix.smartdns.util.ByteStream;

import java.util.concurrent.atomic.AtomicReference;

public class DnsConstants {

	/**
	 * SmartDnsImpl.getByName treats type 0 as no network, sends types 1 and 2 down the
	 * exclusive-ISP path, and sends any other type through a lookup by detected ISP.
	 */
	public static final int NET_TYPE_1 = 1;
	public static final int NET_TYPE_2 = 2;
	public static final int NET_TYPE_3 = 3;

	/**
	 * Outcome strings passed to StatsReporter.finishRequestLog.
	 */
	public static final String RESULT_SUCCESS = "res_success";
	public static final String RESULT_FAIL = "res_fail";
	public static final String RESULT_UNRES_TIMEOUT = "unres_timeout";

	public static final String CDN_SUCCESS = "cdn_success";
	public static final String CDN_FAIL = "cdn_fail";
	public static final String CDN_TIMEOUT = "cdn_timeout";
	public static final String UNKNOWN_ERROR = "unknow_error";

	/**
	 * Source tags; getByName compares a cached entry's record name with RES_GET_API to decide
	 * whether to cancel pending probe requests.
	 */
	public static final String RES_LOCAL_CACHE = "res_local_cache";
	public static final String RES_HTTP = "res_http";
	public static final String RES_GET_API = "res_getApi";
	public static final String RES_CDN = "res_cdn";
	public static final String RES_CDN_WS = "res_cdn_ws";
	public static final String RES_CDN_KW = "res_cdn_kw";
	public static final String RESP_UNKNOWN = "resp_unkown";

	/**
	 * getByName compares the detected ISP name against the literal "ISP_UNKNWON" rather than this
	 * constant, so both spellings must change together.
	 */
	public static final String ISP_UNKNOWN = "ISP_UNKNWON";
	public static final String ISP_DIANXIN = "ISP_DianXin";
	public static final String ISP_LIANTONG = "ISP_LianTong";
	public static final String ISP_YIDONG = "ISP_YiDong";
	public static final String ISP_JIAOYUWANG = "ISP_JiaoYuWang";

	public static final String AREA_UNKNOWN = "AREA_UNKNOWN";

	public static final String UNKNOWN = "UNKNOWN";

	public static final String GET_HOST_BY_NAME = "kGetHostbyName";

	/**
	 * Both values are in milliseconds.
	 */
	public static final long DEFAULT_TIMEOUT_MS = 5000;

	public static final long POLL_INTERVAL_MS = 1000;


	/**
	 * Public and not final, so it can be reassigned at runtime.
	 */
	public static String TAG = "smartdns";

	//base64(UTF-8(isp))
	public static AtomicReference<String> encodedIsp = new AtomicReference<String>(Base64.encodeToString("unknown".getBytes(), Base64.DEFAULT));

	/**
	 * All fields are public and mutable; SmartDnsImpl.setIsp copies an instance before changing
	 * isp rather than editing the shared one.
	 */
	public static class NetworkInfo2 {
		public String name = null;
		public String isp = null;
		/**
		 * Stays NET_TYPE_1, and both strings stay null, when the byte constructor gets null or
		 * fails before reaching the int.
		 */
		public int netType = DnsConstants.NET_TYPE_1;

		/**
		 * Uses placeholder strings rather than null.
		 */
		public NetworkInfo2() {
			isp = DnsConstants.ISP_UNKNOWN;
			name = DnsConstants.UNKNOWN;
		}

		public NetworkInfo2(final String name, final int netType, final String isp) {
			this.name = name;
			this.netType = netType;
			this.isp = isp;
		}

		/**
		 * Reads the layout toBytes writes: a short ISO-8859-1 string for name, another for isp,
		 * then an int. On null input nothing is read; if reading throws part way, fields already
		 * read keep their values, the rest keep their defaults, and the exception is only printed.
		 */
		public NetworkInfo2(final byte[] bytes) {
			if (bytes == null) return;

			try {
				final ByteStream bis = new ByteStream(false);
				bis.wrapBytes(bytes);
				name = bis.readShortIso88591();
				isp = bis.readShortIso88591();
				netType = bis.readInt();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Requires the same class and netType; for NET_TYPE_2 only name is then compared, for
		 * types 3, 4 and 5 only isp, and for any other type netType alone decides. Example: two
		 * NET_TYPE_2 instances named "a" with different isp values are equal; a null name equals
		 * only another null name.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final NetworkInfo2 other = (NetworkInfo2) obj;
			if (netType != other.netType) {
				return false;
			} else {
				if (netType == NET_TYPE_2) {
					if (name == null) {
						if (name != other.name) return false;
					} else {
						return name.equals(other.name);
					}
				} else if ((netType == NET_TYPE_3 || netType == NET_TYPE_3 + 1 || netType == NET_TYPE_3 + 2)) {
					if (isp == null) {
						if (isp != other.isp) return false;
					} else {
						return isp.equals(other.isp);
					}
				}
			}
			return true;
		}

		/**
		 * Mirrors equals by starting from netType and adding the hash of the one field equals
		 * compares, so equal instances hash alike; every NET_TYPE_1 instance hashes to 1.
		 */
		@Override
		public int hashCode() {
			int hashCode = netType;
			if (netType == NET_TYPE_2) {
				hashCode += (name != null) ? name.hashCode() : 0;
			} else if (netType == NET_TYPE_3 || netType == NET_TYPE_3 + 1 || netType == NET_TYPE_3 + 2) {
				hashCode += (isp != null) ? isp.hashCode() : 0;
			}
			return hashCode;
		}

		@Override
		public String toString() {
			String ret = "{";
			ret += "mname:" + (name != null ? name : "null");
			ret += " misp:" + (isp != null ? isp : "null");
			ret += " nettype:" + netType;
			ret += "}";
			return ret;
		}

		/**
		 * Field order must match the byte constructor; reordering either side breaks decoding of
		 * existing bytes.
		 */
		public byte[] toBytes() {
			final ByteStream bos = new ByteStream(true);
			bos.writeShortString(name);
			bos.writeShortString(isp);
			bos.writeInt(netType);

			return bos.toByteArray();
		}
	}



	/**
	 * createdAt is taken from the wall clock at construction, so an age is now minus createdAt.
	 */
	public static class Timestamped {
		public long createdAt;
		public long value;

		public Timestamped(long value) {
			this.createdAt = System.currentTimeMillis();
			this.value = value;
		}
	}
}
