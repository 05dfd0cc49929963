/*
 * Builds the mod-type-100 requests numbered 400 to 404 and 450 to 456 into byte arrays. Each class
 * takes its payload through the constructor into fields and returns a fixed REQ_TYPE from
 * getReqType. Its marshall pushes the fields in a set sequence and then returns super.marshall();
 * that sequence, not field or parameter order, is the wire layout. Every request here pushes
 * requestId last, and several share a layout and differ only in REQ_TYPE.
 */
package com.im.net.message;

import com.im.base.Marshallable;

import java.util.Collection;

public class Requests extends Constants {
	public static class SaveRequest extends BaseRequest {
		public static final int REQ_TYPE = 456;
		private String account;
		private long groupId;
		private int requestId;

		/**
		 * Parameter order is groupId, account, requestId, and that is also the wire order, although the fields
		 * are declared with account first.
		 */
		public SaveRequest(long groupId, String account, int requestId) {
			super();
			this.account = account;
			this.groupId = groupId;
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			// Uses the same groupId, account, requestId sequence as DeleteRequest; only REQ_TYPE,
			// 456 against 452, tells the two apart.
			pushLong(groupId);
			pushString(account);
			pushInt(requestId);
			return super.marshall();
		}
	}

	/**
	 * The payload is the single int requestId, the same layout as IdRequest, which has REQ_TYPE
	 * 400.
	 */
	public static class CountRequest extends BaseRequest {
		public static final int REQ_TYPE = 455;
		public int requestId;

		public CountRequest(int requestId) {
			super();
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushInt(requestId);
			return super.marshall();
		}
	}

	/**
	 * Unlike SaveRequest, field, parameter and wire order agree here: groupId, account, groupName,
	 * requestId.
	 */
	public static class UpdateRequest extends BaseRequest {
		public static final int REQ_TYPE = 454;
		private long groupId;
		private String account;
		private String groupName;
		private int requestId;

		public UpdateRequest(long groupId, String account, String groupName, int requestId) {
			super();
			this.groupId = groupId;
			this.account = account;
			this.groupName = groupName;
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			// groupId leads the payload here, as it does in SaveRequest, DeleteRequest,
			// ListRequest and SearchRequest.
			pushLong(groupId);
			pushString(account);
			pushString(groupName);
			pushInt(requestId);
			return super.marshall();
		}
	}

	/**
	 * ListRequest and SearchRequest have identical fields and marshall sequences; they differ only
	 * in REQ_TYPE, 453 and 451.
	 */
	public static class ListRequest extends BaseRequest {
		public static final int REQ_TYPE = 453;
		private String account;
		private long groupId;
		private Collection<String> accounts;
		private int requestId;

		/**
		 * The parameters start with groupId although account is declared first. Assignment is by
		 * name, so the mismatch has no effect on the output.
		 */
		public ListRequest(long groupId, String account, Collection<String> accounts, int requestId) {
			super();
			this.account = account;
			this.groupId = groupId;
			this.accounts = accounts;
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushLong(groupId);
			pushString(account);
			// The collection is pushed with an E_SHORT length type, the same setting NameListReply
			// passes when reading its string list.
			pushCollection(accounts, String.class, Marshallable.ELenType.E_SHORT);
			pushInt(requestId);
			return super.marshall();
		}
	}

	/**
	 * The field order puts account before groupId, but the wire order pushes groupId first.
	 */
	public static class DeleteRequest extends BaseRequest {
		public static final int REQ_TYPE = 452;
		private String account;
		private long groupId;
		private int requestId;

		public DeleteRequest(long groupId, String account, int requestId) {
			super();
			this.account = account;
			this.groupId = groupId;
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushLong(groupId);
			pushString(account);
			pushInt(requestId);
			return super.marshall();
		}
	}

	public static class SearchRequest extends BaseRequest {
		public static final int REQ_TYPE = 451;
		private String account;
		private long groupId;
		private Collection<String> accounts;
		private int requestId;

		public SearchRequest(long groupId, String account, Collection<String> accounts, int requestId) {
			super();
			this.account = account;
			this.groupId = groupId;
			this.accounts = accounts;
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushLong(groupId);
			pushString(account);
			pushCollection(accounts, String.class, Marshallable.ELenType.E_SHORT);
			pushInt(requestId);
			return super.marshall();
		}
	}

	/**
	 * The payload is groupName, then requestId, with no groupId or account.
	 */
	public static class NameRequest extends BaseRequest {
		public static final int REQ_TYPE = 450;
		private String groupName;
		private int requestId;

		public NameRequest(String groupName, int requestId) {
			super();
			this.groupName = groupName;
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			// groupName goes through pushString, like every string in this file.
			pushString(groupName);
			pushInt(requestId);
			return super.marshall();
		}
	}

	/**
	 * Shares the account, requestId tail with IndexRequest; only the type of the leading value and
	 * REQ_TYPE, 404 against 403, differ.
	 */
	public static class ToggleRequest extends BaseRequest {
		public static final int REQ_TYPE = 404;
		private boolean isBlack;
		private String account;
		private int requestId;

		public ToggleRequest(boolean isBlack, String account, int requestId) {
			super();
			this.isBlack = isBlack;
			this.account = account;
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			// The boolean leads the payload, ahead of account and requestId.
			pushBoolean(isBlack);
			pushString(account);
			pushInt(requestId);
			return super.marshall();
		}
	}

	/**
	 * index is pushed as an int ahead of account, in the same position as ToggleRequest's leading
	 * boolean.
	 */
	public static class IndexRequest extends BaseRequest {
		public static final int REQ_TYPE = 403;
		private int index;
		private String account;
		private int requestId;

		public IndexRequest(int index, String account, int requestId) {
			super();
			this.index = index;
			this.account = account;
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushInt(index);
			pushString(account);
			pushInt(requestId);
			return super.marshall();
		}
	}

	/**
	 * The largest payload here: two strings, a byte array, a long, a second byte array, a string
	 * and requestId.
	 */
	public static class BulkRequest extends BaseRequest {
		public static final int REQ_TYPE = 402;
		private String account;
		private String peerAccount;
		private byte[] appSignature;
		private long genTs;
		private byte[] genNonce;
		private String remark;
		private int requestId;

		public BulkRequest(String account, String peerAccount, byte[] appSignature, long genTs, byte[] genNonce, String remark, int requestId) {
			super();
			this.account = account;
			this.peerAccount = peerAccount;
			this.appSignature = appSignature;
			this.genTs = genTs;
			this.genNonce = genNonce;
			this.remark = remark;
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushString(account);
			pushString(peerAccount);
			// pushBytes is used for both byte arrays and pushString for the three strings, so the
			// reader must decode each slot with the matching type.
			pushBytes(appSignature);
			// genTs sits between the two byte arrays, so their relative order matters to the
			// reader.
			pushLong(genTs);
			pushBytes(genNonce);
			pushString(remark);
			pushInt(requestId);
			return super.marshall();
		}
	}

	/**
	 * Two strings and requestId, pushed in constructor-parameter order.
	 */
	public static class LookupRequest extends BaseRequest {
		public static final int REQ_TYPE = 401;
		private String account;
		private String remark;
		private int requestId;

		public LookupRequest(String account, String remark, int requestId) {
			super();
			this.account = account;
			this.remark = remark;
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			pushString(account);
			pushString(remark);
			pushInt(requestId);
			return super.marshall();
		}
	}

	public static class IdRequest extends BaseRequest {
		public static final int REQ_TYPE = 400;
		private int requestId;

		public IdRequest(int requestId) {
			super();
			this.requestId = requestId;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			// This is a single-int payload. IdRequest and CountRequest push the same payload for
			// the same requestId and are told apart only by REQ_TYPE.
			pushInt(requestId);
			return super.marshall();
		}
	}
}
