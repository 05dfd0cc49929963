/*
 * Defines ImPacket payloads that decode fixed sequences of ints, bytes, utf-8 strings and integer
 * lists into public fields. Most override only unmarshall(ByteBuffer). IntegerListAck, RecordReply
 * and PageInfoReply also override unmarshall(byte[]) with the same reads after the matching base
 * call. IntegerListReply is the only one that also writes its field back in marshall. In every
 * class the pop order is the layout.
 */
package com.im.net.reply;

import com.im.base.ImPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Replies {
	public static class IntegerListReply extends ImPacket {
		public ArrayList<Integer> values;

		public IntegerListReply() {
			super();
		}

		@Override
		public void marshall(ByteBuffer buffer) {
			super.marshall(buffer);
			// The list is written after the base part, the same position unmarshall reads it from.
			pushCollection(values, Integer.class);
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			// This raw ArrayList cast is unchecked, so the Integer element type is not verified at
			// runtime.
			values = (ArrayList) popCollection(ArrayList.class, Integer.class);
		}

	}

	public static class ValueReply extends ImPacket {
		public int count;
		public byte flag;

		public ValueReply() {
			super();
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			// Reads an int, then a single byte; flag stays a raw byte, not a boolean.
			count = popInt();
			flag = popByte();
		}
	}

	public static class DetailReply extends ImPacket {
		public int status;
		public String title;
		public int size;
		public String url;
		public int offset;
		public byte kind;
		public byte level;

		public DetailReply() {
			super();
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			// Ints and utf-8 strings alternate, and the payload ends with two single bytes; each
			// pop must keep this exact sequence.
			status = popInt();
			title = popString("utf-8");
			size = popInt();
			url = popString("utf-8");
			offset = popInt();
			kind = popByte();
			level = popByte();
		}
	}

	public static class NameReply extends ImPacket {
		public int id;
		public String name;
		public byte enabled;

		public NameReply() {
			super();
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			id = popInt();
			name = popString("utf-8");
			enabled = popByte();
		}
	}

	public static class TextReply extends ImPacket {
		public int code;
		public String first;
		public String second;
		public String third;

		public TextReply() {
			super();
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			code = popInt();
			first = popString("utf-8");
			second = popString("utf-8");
			third = popString("utf-8");
		}
	}

	/**
	 * Has the same payload as IntegerListReply's read side, but can be read from either a byte
	 * array or a ByteBuffer, and has no marshall override.
	 */
	public static class IntegerListAck extends ImPacket {
		public ArrayList<Integer> values;

		public IntegerListAck() {
			super();
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			values = (ArrayList) popCollection(ArrayList.class, Integer.class);
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			values = (ArrayList) popCollection(ArrayList.class, Integer.class);
		}
	}

	public static class RecordReply extends ImPacket {
		public int recordId;
		public int startTime;
		public int endTime;
		public String label;
		/**
		 * priority and flags are single bytes between two groups of strings.
		 */
		public byte priority;
		public byte flags;
		public String host;
		public String path;

		public RecordReply() {
			super();
		}

		/**
		 * The byte[] and ByteBuffer overloads repeat the same eight pops, so a layout change must
		 * be made in both, unlike PageInfoReply, which shares readFields.
		 */
		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			recordId = popInt();
			startTime = popInt();
			endTime = popInt();
			label = popString("utf-8");
			priority = popByte();
			flags = popByte();
			host = popString("utf-8");
			path = popString("utf-8");
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			recordId = popInt();
			startTime = popInt();
			endTime = popInt();
			label = popString("utf-8");
			priority = popByte();
			flags = popByte();
			host = popString("utf-8");
			path = popString("utf-8");
		}
	}

	/**
	 * Nineteen fields are read through readFields, so both entry points decode the same layout.
	 */
	public static class PageInfoReply extends ImPacket {
		public int pageId;
		public String title;
		public byte mode;
		public int width;
		public int height;
		public int x;
		public int y;
		public String author;
		public int created;
		public int updated;
		public String tagOne;
		public String tagTwo;
		public byte visible;
		public String summary;
		public String notes;
		public String locale;
		public String region;
		public int rank;
		public int total;

		public PageInfoReply() {
			super();
		}

		// Reads the fields in wire order; shared by both unmarshall overloads.
		private void readFields() {
			pageId = popInt();
			title = popString("utf-8");
			mode = popByte();
			width = popInt();
			height = popInt();
			x = popInt();
			y = popInt();
			author = popString("utf-8");
			created = popInt();
			updated = popInt();
			tagOne = popString("utf-8");
			tagTwo = popString("utf-8");
			visible = popByte();
			summary = popString("utf-8");
			notes = popString("utf-8");
			locale = popString("utf-8");
			region = popString("utf-8");
			rank = popInt();
			total = popInt();
		}

		@Override
		public void unmarshall(byte[] bytes) {
			// The base read runs before readFields, so the field pops start after the base part;
			// the ByteBuffer overload keeps the same order.
			super.unmarshall(bytes);
			readFields();
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			readFields();
		}
	}
}
