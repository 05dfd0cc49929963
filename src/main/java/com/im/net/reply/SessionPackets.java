/*
 * Session and message reply packets built on ImPacket; several of them extend MapPacketBase, which
 * carries three string-keyed maps ahead of each subclass's own fields. In the ByteBuffer
 * overloads, each marshall and unmarshall calls its parent first and then pushes or pops its own
 * fields. A subclass's fields therefore always sit after everything its parents handle, and each
 * pop sequence has to mirror the matching push sequence. SessionInfo is the element type of both
 * list packets.
 */
package com.im.net.reply;

import com.im.base.ImPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

public class SessionPackets {

	public static class IdNamePacket extends ImPacket {
		public long id;
		public String name;

		public IdNamePacket() {
		}

		/**
		 * Writes a long id followed by a string, after the parent has handled the buffer;
		 * unmarshall reads them back in the same order.
		 */
		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			pushLong(id);
			pushString(name);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			id = popLong();
			name = popString("utf-8");
		}
	}

	public static class TimedNamePacket extends ImPacket {
		public long id;
		public long time;
		public String name;

		public TimedNamePacket() {
		}

		/**
		 * Extends the IdNamePacket layout with a time value between id and name, so the two packet
		 * types are not interchangeable on the wire.
		 */
		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			pushLong(id);
			pushLong(time);
			pushString(name);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			id = popLong();
			time = popLong();
			name = popString("utf-8");
		}
	}

	/**
	 * Only the ByteBuffer overload is defined, so a byte-array unmarshall reads just the header.
	 */
	public static class SessionInfo extends ImPacket {
		public long msgTime;
		private long lastLogin;
		private long lastLogout;
		public long msgId;
		public int msgType;
		public String content;
		public String fromUser;
		public String fromNickName;
		public String toUser;
		public Map<String, Boolean> extraBooleanMap;
		public Map<String, Integer> extraIntMap;
		public Map<String, byte[]> extraBytesMap;

		public SessionInfo() {
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			msgTime = popLong();
			// lastLogin and lastLogout are private, but they must still be popped here so that
			// msgId and the later fields read from the right offsets.
			lastLogin = popLong();
			lastLogout = popLong();
			msgId = popLong();
			msgType = popInt();
			content = popText();
			fromUser = popText();
			toUser = popText();
			fromNickName = popText();
			extraBooleanMap = popMap(String.class, Boolean.class);
			extraIntMap = popMap(String.class, Integer.class);
			extraBytesMap = popMap(String.class, byte[].class);
		}
	}

	public static class SessionListNotify extends ImPacket {
		public ArrayList<SessionInfo> sessions;

		public SessionListNotify() {
		}

		/**
		 * The body is only a collection of SessionInfo elements, which popCollection builds into
		 * an ArrayList.
		 */
		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			sessions = (ArrayList) popCollection(ArrayList.class, SessionInfo.class);
		}
	}

	/**
	 * Has the same body as SessionListNotify, plus an int count placed ahead of the list.
	 */
	public static class SessionListPacket extends ImPacket {
		public int unreadCount;
		public ArrayList<SessionInfo> sessions;

		public SessionListPacket() {
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			// unreadCount is read separately and is not checked against sessions.size().
			unreadCount = popInt();
			sessions = (ArrayList) popCollection(ArrayList.class, SessionInfo.class);
		}
	}

	public static class RawPayload extends ImPacket {
		public int msgType;
		public long msgId;
		public byte[] data;

		public RawPayload() {
		}

		/**
		 * Pops msgType and msgId, then an opaque byte array taken as-is; this packet does not
		 * interpret data.
		 */
		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			msgType = popInt();
			msgId = popLong();
			data = popBytes();
		}
	}

	/**
	 * On the wire, the three MapPacketBase maps come first, then code and text. text uses the
	 * no-argument popString, unlike the utf-8 form used by IdNamePacket in this file.
	 */
	public static class CodePacket extends MapPacketBase {
		public int code;
		public String text;

		public CodePacket() {
		}

		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			pushInt(code);
			pushString(text);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			code = popInt();
			text = popString();
		}
	}

	/**
	 * After the inherited maps come two ints and then two strings, written and read in that order.
	 */
	public static class StatusPacket extends MapPacketBase {
		public int status;
		public int retries;
		public String title;
		public String subtitle;

		public StatusPacket() {
		}

		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			pushInt(status);
			pushInt(retries);
			pushString(title);
			pushString(subtitle);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			status = popInt();
			retries = popInt();
			title = popString();
			subtitle = popString();
		}
	}

	/**
	 * The body is the inherited maps followed by a single string.
	 */
	public static class TextPacket extends MapPacketBase {
		public String message;

		public TextPacket() {
		}

		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			pushString(message);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			message = popString();
		}
	}

	/**
	 * boolFlags, intCounters and strings are written and read in this order. Every subclass
	 * depends on it, because their own fields follow these maps directly.
	 */
	public static class MapPacketBase extends ImPacket {
		public Map<String, Boolean> boolFlags;
		public Map<String, Integer> intCounters;
		public Map<String, String> strings;

		public MapPacketBase() {
		}

		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			// pushMap receives only the value class; the keys in all three maps are strings, as
			// the matching popMap calls expect.
			pushMap(boolFlags, Boolean.class);
			pushMap(intCounters, Integer.class);
			pushMap(strings, String.class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			boolFlags = popMap(String.class, Boolean.class);
			intCounters = popMap(String.class, Integer.class);
			strings = popMap(String.class, String.class);
		}
	}

}
