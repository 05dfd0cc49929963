/*
 * Builds packets that carry three string-keyed maps, optionally followed by more fields. MapReply
 * writes and reads flags, counts and labels in that order. ItemReply, DetailedItemReply and
 * NoteReply call the MapReply step first and then push or pop their own fields, so the maps always
 * come first, and each subclass's marshall and unmarshall must list its extra fields in the same
 * order.
 */
package com.im.net.reply;

import com.im.base.ImPacket;

import java.nio.ByteBuffer;
import java.util.Map;

public class Responses {
	public static class ItemReply extends MapReply {
		public int number;
		public String text;

		public ItemReply() {
			super();
		}

		@Override
		public void marshall(ByteBuffer buffer) {
			super.marshall(buffer);
			pushInt(number);
			pushString(text);
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			number = popInt();
			// Uses popString with no charset, unlike the utf-8 reads in Replies; it pairs with the
			// plain pushString in marshall.
			text = popString();
		}
	}

	public static class DetailedItemReply extends MapReply {
		public int first;
		public int second;
		public String alpha;
		public String beta;

		public DetailedItemReply() {
			super();
		}

		@Override
		public void marshall(ByteBuffer buffer) {
			super.marshall(buffer);
			pushInt(first);
			pushInt(second);
			pushString(alpha);
			pushString(beta);
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			first = popInt();
			second = popInt();
			alpha = popString();
			beta = popString();
		}
	}

	public static class NoteReply extends MapReply {
		public String note;

		public NoteReply() {
			super();
		}

		@Override
		public void marshall(ByteBuffer buffer) {
			super.marshall(buffer);
			pushString(note);
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			note = popString();
		}
	}

	public static class MapReply extends ImPacket {
		public Map<String, Boolean> flags;
		public Map<String, Integer> counts;
		public Map<String, String> labels;

		public MapReply() {
			super();
		}

		@Override
		public void marshall(ByteBuffer buffer) {
			super.marshall(buffer);
			pushMap(flags, Boolean.class);
			pushMap(counts, Integer.class);
			pushMap(labels, String.class);
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			// All three maps have String keys; only the value class differs.
			flags = popMap(String.class, Boolean.class);
			counts = popMap(String.class, Integer.class);
			labels = popMap(String.class, String.class);
		}
	}
}
