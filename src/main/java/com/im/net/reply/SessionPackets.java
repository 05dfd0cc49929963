package com.im.net.reply;

import com.im.base.ImPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reply packet types. Each unmarshall(ByteBuffer) adopts bb through super and reads the body from
 * its current position. The header is not read here.
 */
public class SessionPackets {

	public static class IdNamePacket extends ImPacket {
		public long id;
		public String name;

		public IdNamePacket() {
		}

		public void marshall(ByteBuffer bb) {
			// super runs first so the following writes go into bb.
			super.marshall(bb);
			a(id);
			a(name);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			id = i();
			name = b("utf-8");
		}
	}

	public static class TimedNamePacket extends ImPacket {
		public long id;
		public long time;
		public String name;

		public TimedNamePacket() {
		}

		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			a(id);
			a(time);
			a(name);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			id = i();
			time = i();
			name = b("utf-8");
		}
	}

	/**
	 * Only unmarshall is defined, so this type is read but never written here.
	 */
	public static class SessionInfo extends ImPacket {
		public long userId;
		private long lastLogin;
		private long lastLogout;
		public long startTime;
		public int level;
		public String nickname;
		public String token;
		public String platform;
		public String deviceId;
		public Map<String, Boolean> flags2;
		public Map<String, Integer> counters;
		public Map<String, byte[]> blobs;

		public SessionInfo() {
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			userId = i();
			// Keep these two reads even though the values stay private. Dropping one would shift
			// every later field.
			lastLogin = i();
			lastLogout = i();
			startTime = i();
			level = h();
			nickname = d("utf-8");
			token = d("utf-8");
			deviceId = d("utf-8");
			platform = d("utf-8");
			// The three maps come last, in this order, after the four strings.
			flags2 = b(String.class, Boolean.class);
			counters = b(String.class, Integer.class);
			blobs = b(String.class, byte[].class);
		}
	}

	public static class SessionListNotify extends ImPacket {
		public ArrayList<SessionInfo> sessions;

		public SessionListNotify() {
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			// The raw ArrayList is cast. Its elements are SessionInfo.
			sessions = (ArrayList) a(ArrayList.class, SessionInfo.class);
		}
	}

	public static class SessionListPacket extends ImPacket {
		public int count;
		public ArrayList<SessionInfo> sessions;

		public SessionListPacket() {
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			// count is read separately and is not checked against sessions.size().
			count = h();
			sessions = (ArrayList) a(ArrayList.class, SessionInfo.class);
		}
	}

	public static class RawPayload extends ImPacket {
		public int code;
		public long timestamp;
		public byte[] data;

		public RawPayload() {
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			code = h();
			timestamp = i();
			data = d();
		}
	}

	/**
	 * Because super runs first, the three MapPacketBase maps precede code and text on the wire.
	 */
	public static class CodePacket extends MapPacketBase {
		public int code;
		public String text;

		public CodePacket() {
		}

		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			a(code);
			a(text);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			code = h();
			text = j();
		}
	}

	public static class StatusPacket extends MapPacketBase {
		public int status;
		public int retries;
		public String title;
		public String subtitle;

		public StatusPacket() {
		}

		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			a(status);
			a(retries);
			a(title);
			a(subtitle);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			status = h();
			retries = h();
			title = j();
			subtitle = j();
		}
	}

	public static class TextPacket extends MapPacketBase {
		public String message;

		public TextPacket() {
		}

		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			a(message);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			message = j();
		}
	}

	/**
	 * Shared prefix for its subclasses: boolFlags, intCounters, then strings. Subclass fields
	 * follow these maps.
	 */
	public static class MapPacketBase extends ImPacket {
		public Map<String, Boolean> boolFlags;
		public Map<String, Integer> intCounters;
		public Map<String, String> strings;

		public MapPacketBase() {
		}

		public void marshall(ByteBuffer bb) {
			super.marshall(bb);
			a(boolFlags, Boolean.class);
			a(intCounters, Integer.class);
			a(strings, String.class);
		}

		public void unmarshall(ByteBuffer bb) {
			super.unmarshall(bb);
			boolFlags = b(String.class, Boolean.class);
			intCounters = b(String.class, Integer.class);
			strings = b(String.class, String.class);
		}
	}

}
