package com.im.net.reply;

import com.im.base.ImPacket;
import com.im.base.NumberUtils;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Holder for configuration packet types.
 */
public class ConfigPackets {

	public ConfigPackets() {
	}

	public static class NamedPacket extends ImPacket {
		/**
		 * This seq is separate from ImPacket's private header seq. getSeq() still returns the
		 * header value.
		 */
		public int seq;
		public int count;
		public String label;

		public NamedPacket() {
		}

		public void unmarshall(byte data[]) {
			// super takes the header first, so the body fields follow in this fixed order.
			super.unmarshall(data);
			seq = h();
			count = h();
			label = b("utf-8");
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			seq = h();
			count = h();
			label = b("utf-8");
		}
	}

	public static class OptionsPacket extends ImPacket {
		public int uid;
		public int gid;
		public int roleId;
		public int serverId;
		public String hostName;
		public String domain;
		public String path;
		public String alias;
		public short major;
		public short minor;
		public boolean enabled;
		public boolean secure;
		public int retries;
		public int timeoutSec;

		public OptionsPacket() {
		}

		/**
		 * Must stay in the same order and types as readFields. major and minor are shorts, and the
		 * booleans are written boxed.
		 */
		void writeFields() {
			a(uid);
			a(gid);
			a(roleId);
			a(serverId);
			a(hostName);
			a(domain);
			a(path);
			a(alias);
			a(major);
			a(minor);
			a(Boolean.valueOf(enabled));
			a(Boolean.valueOf(secure));
			a(retries);
			a(timeoutSec);
		}

		void readFields() {
			uid = h();
			gid = h();
			roleId = h();
			serverId = h();
			hostName = b("utf-8");
			domain = b("utf-8");
			path = b("utf-8");
			alias = b("utf-8");
			major = g();
			minor = g();
			enabled = b();
			secure = b();
			retries = h();
			timeoutSec = h();
		}

		/**
		 * The body is written before super.marshall, because the header length is taken from the
		 * buffer position.
		 */
		public byte[] marshall() {
			writeFields();
			return super.marshall();
		}

		public void marshall(ByteBuffer bb) {
			writeFields();
			super.marshall(bb);
		}

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			readFields();
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			readFields();
		}
	}

	/**
	 * Like BasicPacket's layout, followed by a nested CodeWeightPacket read inline as extra.
	 */
	public static class ServerInfoPacket extends ImPacket {
		public int code;
		public int retryCount;
		public String host;
		public String path;
		public String token;
		public byte flagA;
		public byte flagB;
		public CodeWeightPacket extra;

		private void readFields() {
			code = h();
			retryCount = h();
			host = b("utf-8");
			path = b("utf-8");
			token = b("utf-8");
			flagA = c();
			flagB = c();
			// extra is decoded in place from the same buffer, right after flagB.
			extra = (CodeWeightPacket) a(CodeWeightPacket.class);
		}

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			readFields();
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			readFields();
		}

		public ServerInfoPacket() {
		}
	}

	/**
	 * Each setter records a presence bit in flags4, from title at bit 10 down to tag at bit 0.
	 * Example: setTitle plus setTag gives 0x0401, which is 1025.
	 */
	public static class SettingsPacket extends ImPacket {
		private String title;
		private String subtitle;
		private String description;
		private int count;
		private int limit;
		private int offset;
		private int pageSize;
		private int pageIndex;
		private boolean enabled;
		private boolean visible;
		private String tag;
		private short flags4;

		public void setTitle(String v) {
			title = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 10);
		}

		public void setSubtitle(String v) {
			subtitle = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 9);
		}

		public void setDescription(String v) {
			description = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 8);
		}

		public void setCount(int v) {
			count = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 7);
		}

		public void setLimit(int v) {
			limit = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 6);
		}

		public void setOffset(int v) {
			offset = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 5);
		}

		public void setPageSize(int v) {
			pageSize = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 4);
		}

		public void setPageIndex(int v) {
			pageIndex = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 3);
		}

		public void setEnabled(boolean v) {
			enabled = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 2);
		}

		public void setVisible(boolean v) {
			visible = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 1);
		}

		public void setTag(String v) {
			tag = v;
			flags4 = (short) NumberUtils.setBit16(flags4, 0);
		}

		private void readFields() {
			title = b("utf-8");
			subtitle = b("utf-8");
			description = b("utf-8");
			count = h();
			limit = h();
			offset = h();
			pageSize = h();
			pageIndex = h();
			enabled = b();
			visible = b();
			tag = b("utf-8");
			// flags4 comes last on the wire. Reading replaces it with the received value instead
			// of the bits the setters built.
			flags4 = g();
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			readFields();
		}

		public SettingsPacket() {
		}
	}

	/**
	 * Two nested CodeWeightPackets follow bio, then a map keyed by Short.
	 */
	public static class ProfilePacket extends ImPacket {
		public String name;
		public String email;
		public String phone;
		public int age;
		public int level;
		public int score;
		public int rank;
		public int status;
		public boolean verified;
		public boolean active;
		public String bio;
		public CodeWeightPacket primaryConfig;
		public CodeWeightPacket secondaryConfig;
		public Map<Short, String> tagNames;

		private void readFields() {
			name = b("utf-8");
			email = b("utf-8");
			phone = b("utf-8");
			age = h();
			level = h();
			score = h();
			rank = h();
			status = h();
			verified = b();
			active = b();
			bio = b("utf-8");
			primaryConfig = (CodeWeightPacket) a(CodeWeightPacket.class);
			secondaryConfig = (CodeWeightPacket) a(CodeWeightPacket.class);
			tagNames = b(Short.class, String.class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			readFields();
		}

		public ProfilePacket() {
		}
	}

	public static class UserInfoPacket extends ImPacket {
		public int version;
		public long uid;
		/**
		 * nonce stays private, but its read keeps the later fields aligned.
		 */
		private long nonce;
		public long expireAt;
		public long issuedAt;
		public int level;
		public String name;
		public String avatar;
		public String region;
		public Map<String, Boolean> flags3;
		public Map<String, Integer> counters;
		public Map<String, byte[]> blobs;

		private void readFields() {
			version = h();
			uid = i();
			nonce = i();
			expireAt = i();
			issuedAt = i();
			level = h();
			name = d("utf-8");
			avatar = d("utf-8");
			region = d("utf-8");
			flags3 = b(String.class, Boolean.class);
			counters = b(String.class, Integer.class);
			blobs = b(String.class, byte[].class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			readFields();
		}

		public UserInfoPacket() {
		}
	}

	public static class IdTextPacket extends ImPacket {
		public int id;
		public String text;
		public int level;

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			id = h();
			text = b("utf-8");
			level = c();
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			id = h();
			text = b("utf-8");
			level = c();
		}

		public IdTextPacket() {
		}
	}

	public static class IntMapPacket extends ImPacket {
		public Map<Integer, Integer> counts;

		public IntMapPacket() {
		}

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			counts = b(Integer.class, Integer.class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			counts = b(Integer.class, Integer.class);
		}
	}

	/**
	 * Same body as CodeWeightPacket, but this type can also be marshalled.
	 */
	public static class WeightMapPacket extends ImPacket {
		public Map<Integer, Short> weights;

		public WeightMapPacket() {
		}

		public byte[] marshall() {
			// The map is written before super.marshall so the header length includes it.
			a(weights, Short.class);
			return super.marshall();
		}

		public void marshall(ByteBuffer bb) {
			a(weights, Short.class);
			super.marshall(bb);
		}

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			weights = b(Integer.class, Short.class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			weights = b(Integer.class, Short.class);
		}
	}

	public static class CodeWeightPacket extends ImPacket {
		/**
		 * Integer keys map to Short weights.
		 */
		public Map<Integer, Short> weights;

		public CodeWeightPacket() {
		}

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			weights = b(Integer.class, Short.class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			weights = b(Integer.class, Short.class);
		}
	}

	/**
	 * Same field order and types as the start of ServerInfoPacket, without the trailing extra.
	 */
	public static class BasicPacket extends ImPacket {
		public int kind;
		public int version;
		public String host;
		public String user;
		public String password;
		public byte flagA;
		public byte flagB;

		private void readFields() {
			kind = h();
			version = h();
			host = b("utf-8");
			user = b("utf-8");
			password = b("utf-8");
			flagA = c();
			flagB = c();
		}

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			readFields();
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			readFields();
		}

		public BasicPacket() {
		}
	}
}
