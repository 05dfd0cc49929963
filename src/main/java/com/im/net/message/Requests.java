package com.im.net.message;

import com.im.base.Marshallable;

import java.util.Collection;

/**
 * Requests with mod type 100. Each payload layout is the order of the push calls in marshall,
 * which is not always the order of the fields.
 */
public class Requests extends Constants {
	public static class SaveRequest extends BaseRequest {
		public static final int REQ_TYPE = 456;
		private String name;
		private long id;
		private int value;

		/**
		 * Parameter order is id, name, value, and that is also the wire order, although the fields
		 * are declared with name first.
		 */
		public SaveRequest(long id, String name, int value) {
			super();
			this.name = name;
			this.id = id;
			this.value = value;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushLong(id);
			pushString(name);
			pushInt(value);
			return super.marshall();
		}
	}

	public static class CountRequest extends BaseRequest {
		public static final int REQ_TYPE = 455;
		/**
		 * Public, so it can be changed after construction, up to the marshall call.
		 */
		public int count;

		public CountRequest(int count) {
			super();
			this.count = count;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushInt(count);
			return super.marshall();
		}
	}

	public static class UpdateRequest extends BaseRequest {
		public static final int REQ_TYPE = 454;
		private long id;
		private String name;
		private String value;
		private int level;

		public UpdateRequest(long id, String name, String value, int level) {
			super();
			this.id = id;
			this.name = name;
			this.value = value;
			this.level = level;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushLong(id);
			pushString(name);
			pushString(value);
			pushInt(level);
			return super.marshall();
		}
	}

	/**
	 * ListRequest and SearchRequest share one layout: long, string, string list, int.
	 */
	public static class ListRequest extends BaseRequest {
		public static final int REQ_TYPE = 453;
		private String name;
		private long id;
		private Collection<String> items;
		private int flags;

		public ListRequest(long id, String name, Collection<String> items, int flags) {
			super();
			this.name = name;
			this.id = id;
			this.items = items;
			this.flags = flags;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushLong(id);
			pushString(name);
			// The element count is written with ELenType.E_SHORT, the same length type
			// NameListReply reads string lists with.
			pushCollection(items, String.class, Marshallable.ELenType.E_SHORT);
			pushInt(flags);
			return super.marshall();
		}
	}

	public static class DeleteRequest extends BaseRequest {
		public static final int REQ_TYPE = 452;
		private String name;
		private long id;
		private int index;

		public DeleteRequest(long id, String name, int index) {
			super();
			this.name = name;
			this.id = id;
			this.index = index;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushLong(id);
			pushString(name);
			pushInt(index);
			return super.marshall();
		}
	}

	public static class SearchRequest extends BaseRequest {
		public static final int REQ_TYPE = 451;
		private String query;
		private long id;
		private Collection<String> tags;
		private int limit;

		public SearchRequest(long id, String query, Collection<String> tags, int limit) {
			super();
			this.query = query;
			this.id = id;
			this.tags = tags;
			this.limit = limit;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushLong(id);
			pushString(query);
			// Same E_SHORT length type as ListRequest.
			pushCollection(tags, String.class, Marshallable.ELenType.E_SHORT);
			pushInt(limit);
			return super.marshall();
		}
	}

	public static class NameRequest extends BaseRequest {
		public static final int REQ_TYPE = 450;
		private String name;
		private int index;

		public NameRequest(String name, int index) {
			super();
			this.name = name;
			this.index = index;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushString(name);
			pushInt(index);
			return super.marshall();
		}
	}

	public static class ToggleRequest extends BaseRequest {
		public static final int REQ_TYPE = 404;
		private boolean enabled;
		private String name;
		private int id;

		public ToggleRequest(boolean enabled, String name, int id) {
			super();
			this.enabled = enabled;
			this.name = name;
			this.id = id;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			// The boolean leads the payload, ahead of name and id.
			pushBoolean(enabled);
			pushString(name);
			pushInt(id);
			return super.marshall();
		}
	}

	public static class IndexRequest extends BaseRequest {
		public static final int REQ_TYPE = 403;
		private int index;
		private String name;
		private int count;

		public IndexRequest(int index, String name, int count) {
			super();
			this.index = index;
			this.name = name;
			this.count = count;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushInt(index);
			pushString(name);
			pushInt(count);
			return super.marshall();
		}
	}

	public static class BulkRequest extends BaseRequest {
		public static final int REQ_TYPE = 402;
		private String name;
		private String title;
		private byte[] data;
		private long stamp;
		private byte[] extra;
		private String tag;
		private int count;

		/**
		 * Seven fields go on the wire in constructor order: two strings, a byte array, a long, a
		 * second byte array, a string and an int.
		 */
		public BulkRequest(String name, String title, byte[] data, long stamp, byte[] extra, String tag, int count) {
			super();
			this.name = name;
			this.title = title;
			this.data = data;
			this.stamp = stamp;
			this.extra = extra;
			this.tag = tag;
			this.count = count;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushString(name);
			pushString(title);
			pushBytes(data);
			// stamp sits between the two byte arrays, so their relative order matters to the
			// reader.
			pushLong(stamp);
			pushBytes(extra);
			pushString(tag);
			pushInt(count);
			return super.marshall();
		}
	}

	public static class LookupRequest extends BaseRequest {
		public static final int REQ_TYPE = 401;
		private String name;
		private String key;
		private int index;

		public LookupRequest(String name, String key, int index) {
			super();
			this.name = name;
			this.key = key;
			this.index = index;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushString(name);
			pushString(key);
			pushInt(index);
			return super.marshall();
		}
	}

	public static class IdRequest extends BaseRequest {
		public static final int REQ_TYPE = 400;
		private int id;

		public IdRequest(int id) {
			super();
			this.id = id;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushInt(id);
			return super.marshall();
		}
	}
}
