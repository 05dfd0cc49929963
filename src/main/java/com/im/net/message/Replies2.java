/*
 * Decodes the mod-type-100 replies numbered 501 to 509 and 550 to 556 into public fields. It also
 * defines the element classes MemberItem, ContactItem, EntryItem and BatchItem, which
 * popCollection is given for list payloads. Each reply's unmarshall calls the base read and then
 * pops fields one by one, so the pop sequence is the wire layout, and reordering two pops
 * misparses every field after them. Most replies end with an int requestId.
 */
package com.im.net.message;

import com.im.base.Marshallable;
import com.im.base.ImPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Each reply sets messageType in its constructor, and BaseReply returns it as the request (event) type.
 * Payloads are read only from byte arrays, after the base part.
 */
public class Replies2 extends Codes {
	/**
	 * Shares the session-style prefix of result, groupId and groupName, but inserts the accounts
	 * collection before requestId, so it cannot reuse that layout unchanged.
	 */
	public static class ListReply extends Codes.BaseReply {
		public int result;
		public String groupName;
		public long groupId;
		public Collection<String> accounts;
		public int requestId;

		public ListReply() {
			super();
			messageType = 556;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			// Read order is result, groupId, groupName, which differs from the field declaration order.
			// The pops define the layout, not the declarations.
			result = popInt();
			groupId = popLong();
			// popString is given utf-8 explicitly here and in every string read of this file.
			groupName = popString("utf-8");
			// Uses the two-argument popCollection, unlike NameListReply, which passes E_SHORT and
			// utf-8 explicitly. The length prefix and charset here are whatever that overload uses
			// by default.
			accounts = popCollection(ArrayList.class, String.class);
			requestId = popInt();
		}
	}

	/**
	 * Reads result, then a Long-to-String map, then requestId. This is the only reply in this file
	 * whose payload includes a map.
	 */
	public static class MapReply extends Codes.BaseReply {
		public int result;
		public Map<Long, String> groups;
		public int requestId;

		public MapReply() {
			super();
			messageType = 555;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			result = popInt();
			groups = popMap(Long.class, String.class);
			requestId = popInt();
		}
	}

	/**
	 * SessionReply, StatusReply, ProfileReply, AccountReply and UserReply share one layout
	 * (result, groupId, groupName, requestId). They differ only in messageType, 554 down to 550.
	 */
	public static class SessionReply extends Codes.BaseReply {
		public String groupName;
		public long groupId;
		public int result;
		public int requestId;

		public SessionReply() {
			super();
			messageType = 554;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			// The base part is read first. The four pops that follow must stay in step with
			// StatusReply, ProfileReply, AccountReply and UserReply if the shared layout changes.
			super.unmarshall(bytes);
			result = popInt();
			groupId = popLong();
			groupName = popString("utf-8");
			requestId = popInt();
		}
	}

	public static class StatusReply extends Codes.BaseReply {
		public String groupName;
		public long groupId;
		public int result;
		public int requestId;

		public StatusReply() {
			super();
			messageType = 553;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			result = popInt();
			groupId = popLong();
			groupName = popString("utf-8");
			requestId = popInt();
		}
	}

	public static class ProfileReply extends Codes.BaseReply {
		public String groupName;
		public long groupId;
		public int result;
		public int requestId;

		public ProfileReply() {
			super();
			messageType = 552;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			result = popInt();
			groupId = popLong();
			groupName = popString("utf-8");
			requestId = popInt();
		}
	}

	public static class AccountReply extends Codes.BaseReply {
		public String groupName;
		public long groupId;
		public int result;
		public int requestId;

		public AccountReply() {
			super();
			messageType = 551;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			result = popInt();
			groupId = popLong();
			groupName = popString("utf-8");
			requestId = popInt();
		}
	}

	public static class UserReply extends Codes.BaseReply {
		public String groupName;
		public long groupId;
		public int result;
		public int requestId;

		public UserReply() {
			super();
			messageType = 550;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			result = popInt();
			groupId = popLong();
			groupName = popString("utf-8");
			requestId = popInt();
		}
	}

	/**
	 * Uses messageType 509. The whole payload is one collection whose elements are decoded as
	 * MemberItem, with no requestId after it.
	 */
	public static class GroupReply extends Codes.BaseReply {
		public ArrayList<MemberItem> members;

		public GroupReply() {
			super();
			messageType = 509;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			// This raw cast is unchecked, so a mismatched element class would only surface when
			// members are read.
			members = (ArrayList) popCollection(ArrayList.class, MemberItem.class);
		}
	}

	/**
	 * Element type read inside GroupReply's collection: a utf-8 account, then a boolean.
	 */
	public static class MemberItem extends ImPacket {
		public String account;
		public boolean online;

		public MemberItem() {
			super();
		}

		@Override
		public void marshall(ByteBuffer buffer) {
			super.marshall(buffer);
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			account = popString("utf-8");
			online = popBoolean();
		}
	}

	/**
	 * Uses messageType 508. The payload is a single collection of ContactItem and nothing else.
	 */
	public static class RosterReply extends Codes.BaseReply {
		public ArrayList<ContactItem> contacts;

		public RosterReply() {
			super();
			messageType = 508;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			contacts = (ArrayList) popCollection(ArrayList.class, ContactItem.class);
		}
	}

	/**
	 * Per-contact element for RosterReply: three utf-8 strings, a long and a boolean, read in that
	 * order.
	 */
	public static class ContactItem extends ImPacket {
		public String account;
		public String nickName;
		public String remark;
		public long since;
		public boolean needCheck;

		public ContactItem() {
			super();
		}

		@Override
		public void marshall(ByteBuffer buffer) {
			super.marshall(buffer);
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			// since and needCheck follow the three strings, so inserting a field anywhere shifts
			// all later reads.
			account = popString("utf-8");
			nickName = popString("utf-8");
			remark = popString("utf-8");
			since = popLong();
			needCheck = popBoolean();
		}
	}

	/**
	 * Uses messageType 507. The names are plain strings rather than packet elements.
	 */
	public static class NameListReply extends Codes.BaseReply {
		public ArrayList<String> names;

		public NameListReply() {
			super();
			messageType = 507;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			// This overload names the length type E_SHORT and the charset utf-8 explicitly, the
			// same length type that ListRequest and SearchRequest use when pushing their account
			// collections.
			names = (ArrayList) popCollection(ArrayList.class, String.class, Marshallable.ELenType.E_SHORT, "utf-8");
		}
	}

	/**
	 * Uses messageType 506. The payload is one collection of EntryItem.
	 */
	public static class EntryListReply extends Codes.BaseReply {
		public ArrayList<EntryItem> entries;

		public EntryListReply() {
			super();
			messageType = 506;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			entries = (ArrayList) popCollection(ArrayList.class, EntryItem.class);
		}
	}

	/**
	 * Per-entry element for EntryListReply: a utf-8 account, an int result and a long, read in
	 * that order.
	 */
	public static class EntryItem extends ImPacket {
		public String account;
		public int result;
		public long value;

		public EntryItem() {
			super();
		}

		@Override
		public void marshall(ByteBuffer buffer) {
			super.marshall(buffer);
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			account = popString("utf-8");
			result = popInt();
			value = popLong();
		}
	}

	/**
	 * LoginReply, LogoutReply, PingReply and TokenReply read the same account, result, requestId
	 * layout and differ only in messageType: 504, 503, 502 and 505.
	 */
	public static class LoginReply extends Codes.BaseReply {
		public String account;
		public int result;
		public int requestId;

		public LoginReply() {
			super();
			messageType = 504;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			// account comes first here, ahead of result and requestId, unlike the session-style replies.
			account = popString("utf-8");
			result = popInt();
			requestId = popInt();
		}
	}

	public static class LogoutReply extends Codes.BaseReply {
		public String account;
		public int result;
		public int requestId;

		public LogoutReply() {
			super();
			messageType = 503;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			account = popString("utf-8");
			result = popInt();
			requestId = popInt();
		}
	}

	public static class PingReply extends Codes.BaseReply {
		public String account;
		public int result;
		public int requestId;

		public PingReply() {
			super();
			messageType = 502;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			account = popString("utf-8");
			result = popInt();
			requestId = popInt();
		}
	}

	public static class TokenReply extends Codes.BaseReply {
		public String account;
		public int result;
		public int requestId;

		public TokenReply() {
			super();
			messageType = 505;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			account = popString("utf-8");
			result = popInt();
			requestId = popInt();
		}
	}

	/**
	 * Uses messageType 501. names() flattens the decoded items into their accounts.
	 */
	public static class BatchReply extends Codes.BaseReply {
		public ArrayList<BatchItem> items;
		public int requestId;

		public BatchReply() {
			super();
			messageType = 501;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
			// Items come before requestId on the wire.
			items = (ArrayList) popCollection(ArrayList.class, BatchItem.class);
			requestId = popInt();
		}

		/**
		 * Call only after unmarshall. Before that, items is null and the loop throws
		 * NullPointerException. Accounts are returned in list order, with duplicates kept.
		 */
		public ArrayList<String> names() {
			ArrayList<String> ans = new ArrayList<String>();
			// If the decoded list is empty the loop never runs, so the result is an empty list
			// rather than null.
			for (BatchItem item : items) {
				ans.add(item.account);
			}
			return ans;
		}
	}

	/**
	 * Element of BatchReply that carries only a utf-8 account.
	 */
	public static class BatchItem extends ImPacket {
		public String account;

		public BatchItem() {
			super();
		}

		@Override
		public void marshall(ByteBuffer buffer) {
			super.marshall(buffer);
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			account = popString("utf-8");
		}
	}
}
