package com.im.net.message;

import java.util.Map;

public class Extras extends Constants {
	public static class ExtraRequest extends BaseRequest {
		public static final int REQ_TYPE = 50;
		private int id;
		private long stamp;
		private long time;
		private int flags;
		private String name;
		private String label;
		private Map<String, Boolean> flagMap;
		private Map<String, Integer> counts;
		private Map<String, byte[]> blobs;

		/**
		 * Leaves label and the three maps null. marshall pushes them regardless, so pushText and
		 * pushMap get null in that case.
		 */
		public ExtraRequest(int id, long stamp, long time, int flags, String name) {
			super();
			this.id = id;
			this.stamp = stamp;
			this.time = time;
			this.flags = flags;
			this.name = name;
		}

		public ExtraRequest(int id, long stamp, long time, int flags, String name, Map<String, Boolean> flagMap, Map<String, Integer> counts, Map<String, byte[]> blobs, String label) {
			super();
			this.id = id;
			this.stamp = stamp;
			this.time = time;
			this.flags = flags;
			this.name = name;
			this.label = label;
			this.flagMap = flagMap;
			this.counts = counts;
			this.blobs = blobs;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushInt(id);
			pushLong(stamp);
			pushLong(time);
			pushInt(flags);
			// label goes right after name, although it is the last constructor parameter; the maps
			// follow it.
			pushText(name);
			pushText(label);
			pushMap(flagMap, Boolean.class);
			pushMap(counts, Integer.class);
			pushMap(blobs, byte[].class);
			return super.marshall();
		}
	}
}
