package com.im.net.message;

import java.util.Map;

public class Extras extends Constants {
	public static class ExtraRequest extends BaseRequest {
		public static final int REQ_TYPE = 50;
		private int chatType;
		private long msgId;
		private long groupId;
		private int msgType;
		private String content;
		private String fromNickName;
		private Map<String, Boolean> extraBooleanMap;
		private Map<String, Integer> extraIntMap;
		private Map<String, byte[]> extraBytesMap;

		/**
		 * Leaves fromNickName and the three maps null. marshall pushes them regardless, so pushText and
		 * pushMap get null in that case.
		 */
		public ExtraRequest(int chatType, long msgId, long groupId, int msgType, String content) {
			super();
			this.chatType = chatType;
			this.msgId = msgId;
			this.groupId = groupId;
			this.msgType = msgType;
			this.content = content;
		}

		public ExtraRequest(int chatType, long msgId, long groupId, int msgType, String content, Map<String, Boolean> extraBooleanMap, Map<String, Integer> extraIntMap, Map<String, byte[]> extraBytesMap, String fromNickName) {
			super();
			this.chatType = chatType;
			this.msgId = msgId;
			this.groupId = groupId;
			this.msgType = msgType;
			this.content = content;
			this.fromNickName = fromNickName;
			this.extraBooleanMap = extraBooleanMap;
			this.extraIntMap = extraIntMap;
			this.extraBytesMap = extraBytesMap;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushInt(chatType);
			pushLong(msgId);
			pushLong(groupId);
			pushInt(msgType);
			// fromNickName goes right after content, although it is the last constructor parameter; the maps
			// follow it.
			pushText(content);
			pushText(fromNickName);
			pushMap(extraBooleanMap, Boolean.class);
			pushMap(extraIntMap, Integer.class);
			pushMap(extraBytesMap, byte[].class);
			return super.marshall();
		}
	}
}
