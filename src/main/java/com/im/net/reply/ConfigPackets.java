/*
 * Groups reply packet types for names, options, servers, settings, profiles, user messages and
 * integer maps, each built on ImPacket. The byte-array unmarshall reads the 10-byte header before
 * a type's own fields. The ByteBuffer unmarshall only adopts the buffer and reads from its current
 * position. After that, each type pops its fields in a fixed sequence that is the wire order, so
 * inserting or reordering a field shifts how every later byte is read. Only OptionsPacket and
 * WeightMapPacket override marshall; the other types here only decode.
 */
package com.im.net.reply;

import com.im.base.ImPacket;
import com.im.base.NumberUtils;

import java.nio.ByteBuffer;
import java.util.Map;

public class ConfigPackets {

	public ConfigPackets() {
	}

	/**
	 * Decodes two ints and a UTF-8 label after the header. With no marshall override, marshalling
	 * one writes only the 10-byte header.
	 */
	public static class NamedPacket extends ImPacket {
		public int seq;
		public int count;
		public String label;

		public NamedPacket() {
		}

		/**
		 * The byte-array and ByteBuffer overloads pop the same sequence, so a field change has to
		 * be made in both.
		 */
		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			seq = popInt();
			count = popInt();
			label = popString("utf-8");
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			seq = popInt();
			count = popInt();
			label = popString("utf-8");
		}
	}

	/**
	 * writeFields and readFields list all fourteen fields in the same order. A new field must be
	 * added to both methods at the same position, or the reader will misread everything after it.
	 */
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

		void writeFields() {
			pushInt(uid);
			pushInt(gid);
			pushInt(roleId);
			pushInt(serverId);
			pushString(hostName);
			pushString(domain);
			pushString(path);
			pushString(alias);
			pushShort(major);
			pushShort(minor);
			pushBoolean(Boolean.valueOf(enabled));
			pushBoolean(Boolean.valueOf(secure));
			pushInt(retries);
			pushInt(timeoutSec);
		}

		void readFields() {
			uid = popInt();
			gid = popInt();
			roleId = popInt();
			serverId = popInt();
			hostName = popString("utf-8");
			domain = popString("utf-8");
			path = popString("utf-8");
			alias = popString("utf-8");
			major = popShort();
			minor = popShort();
			enabled = popBoolean();
			secure = popBoolean();
			retries = popInt();
			timeoutSec = popInt();
		}

		/**
		 * Body fields are pushed before the parent fills in the header, because the parent takes
		 * the length from the buffer position at that moment.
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
	 * Decodes two ints, three UTF-8 strings and two single bytes. A nested CodeWeightPacket is
	 * then decoded by popMarshallable from the same stream.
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
			code = popInt();
			retryCount = popInt();
			host = popString("utf-8");
			path = popString("utf-8");
			token = popString("utf-8");
			flagA = popByte();
			flagB = popByte();
			extra = (CodeWeightPacket) popMarshallable(CodeWeightPacket.class);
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
	 * Each setter records that its field was set by turning on one bit of flags4, from bit 10 for
	 * title down to bit 0 for tag. Setting title and tag therefore gives 0x0401, and calling a
	 * setter again leaves its bit unchanged.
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
			title = popString("utf-8");
			subtitle = popString("utf-8");
			description = popString("utf-8");
			count = popInt();
			limit = popInt();
			offset = popInt();
			pageSize = popInt();
			pageIndex = popInt();
			enabled = popBoolean();
			visible = popBoolean();
			tag = popString("utf-8");
			// flags4 is read after all the fields it describes, and it replaces any bits that
			// earlier setter calls had turned on.
			flags4 = popShort();
		}

		/**
		 * Only the ByteBuffer overload is defined here, so unmarshalling from a byte array runs
		 * the inherited version, which reads just the header.
		 */
		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			readFields();
		}

		public SettingsPacket() {
		}
	}

	/**
	 * Decodes scalar fields first, then two nested CodeWeightPackets in sequence, and finally a
	 * map keyed by Short.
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
			name = popString("utf-8");
			email = popString("utf-8");
			phone = popString("utf-8");
			age = popInt();
			level = popInt();
			score = popInt();
			rank = popInt();
			status = popInt();
			verified = popBoolean();
			active = popBoolean();
			bio = popString("utf-8");
			primaryConfig = (CodeWeightPacket) popMarshallable(CodeWeightPacket.class);
			secondaryConfig = (CodeWeightPacket) popMarshallable(CodeWeightPacket.class);
			tagNames = popMap(Short.class, String.class);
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
		public long msgTime;
		private long nonce;
		public long groupId;
		public long msgId;
		public int msgType;
		public String fromUser;
		public String content;
		public String fromNickName;
		public Map<String, Boolean> extraBooleanMap;
		public Map<String, Integer> extraIntMap;
		public Map<String, byte[]> extraBytesMap;

		/**
		 * Text fields use popText, unlike the charset-taking popString used elsewhere in this
		 * class. nonce is private and not exposed, but it still has to be popped to keep the later
		 * fields aligned.
		 */
		private void readFields() {
			version = popInt();
			msgTime = popLong();
			nonce = popLong();
			groupId = popLong();
			msgId = popLong();
			msgType = popInt();
			fromUser = popText();
			content = popText();
			fromNickName = popText();
			extraBooleanMap = popMap(String.class, Boolean.class);
			extraIntMap = popMap(String.class, Integer.class);
			extraBytesMap = popMap(String.class, byte[].class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			readFields();
		}

		public UserInfoPacket() {
		}
	}

	/**
	 * Decodes an int id, a UTF-8 text and a one-byte level.
	 */
	public static class IdTextPacket extends ImPacket {
		public int id;
		public String text;
		public int level;

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			id = popInt();
			text = popString("utf-8");
			// level is popped as a single byte and widened to int, so wire values above 127 arrive
			// negative; for example, 0xC8 becomes -56.
			level = popByte();
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			id = popInt();
			text = popString("utf-8");
			level = popByte();
		}

		public IdTextPacket() {
		}
	}

	/**
	 * Decode-only packet whose whole body is one Integer-to-Integer map.
	 */
	public static class IntMapPacket extends ImPacket {
		public Map<Integer, Integer> counts;

		public IntMapPacket() {
		}

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			counts = popMap(Integer.class, Integer.class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			counts = popMap(Integer.class, Integer.class);
		}
	}

	/**
	 * Uses the same Integer-to-Short map layout as CodeWeightPacket, but can also be marshalled.
	 */
	public static class WeightMapPacket extends ImPacket {
		public Map<Integer, Short> weights;

		public WeightMapPacket() {
		}

		/**
		 * The map is pushed before the parent writes the header, so the header length covers it.
		 * pushMap is given only the value class.
		 */
		public byte[] marshall() {
			pushMap(weights, Short.class);
			return super.marshall();
		}

		public void marshall(ByteBuffer bb) {
			pushMap(weights, Short.class);
			super.marshall(bb);
		}

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			weights = popMap(Integer.class, Short.class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			weights = popMap(Integer.class, Short.class);
		}
	}

	/**
	 * Decode-only Integer-to-Short map. It also serves as the nested value read inside
	 * ServerInfoPacket and ProfilePacket.
	 */
	public static class CodeWeightPacket extends ImPacket {
		public Map<Integer, Short> weights;

		public CodeWeightPacket() {
		}

		public void unmarshall(byte data[]) {
			super.unmarshall(data);
			weights = popMap(Integer.class, Short.class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			weights = popMap(Integer.class, Short.class);
		}
	}

	/**
	 * Shares the leading shape of ServerInfoPacket (two ints, three UTF-8 strings and two bytes)
	 * but has no nested map after them.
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
			kind = popInt();
			version = popInt();
			host = popString("utf-8");
			user = popString("utf-8");
			password = popString("utf-8");
			flagA = popByte();
			flagB = popByte();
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
