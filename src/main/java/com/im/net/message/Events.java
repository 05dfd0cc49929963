/*
 * Decodes three event replies of mod type 100, with request types 203, 201 and 200. EventA and
 * EventB read the same payload, a list of ConfigPackets.UserInfoPacket, and differ only in that
 * number. EventC reads two longs and then two ints.
 */
package com.im.net.message;

import com.im.net.reply.ConfigPackets;

import java.util.ArrayList;

public class Events extends Codes {
	public static class EventA extends Codes.BaseReply {
		public ArrayList<ConfigPackets.UserInfoPacket> messages;

		public EventA() {
			super();
			messageType = 203;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			// The raw ArrayList cast is unchecked, so element types are not verified at runtime.
			messages = (ArrayList) popCollection(ArrayList.class, com.im.net.reply.ConfigPackets.UserInfoPacket.class);
		}
	}

	public static class EventB extends Codes.BaseReply {
		public ArrayList<ConfigPackets.UserInfoPacket> messages;

		public EventB() {
			super();
			messageType = 201;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			messages = (ArrayList) popCollection(ArrayList.class, com.im.net.reply.ConfigPackets.UserInfoPacket.class);
		}
	}

	public static class EventC extends Codes.BaseReply {
		public long msgId;
		public long end;
		public int result;
		public int flags;

		public EventC() {
			super();
			messageType = 200;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			msgId = popLong();
			end = popLong();
			result = popInt();
			flags = popInt();
		}
	}
}
