/*
 * Holds one buddy: the id and type from Contact plus a nickname, a check result and an add time,
 * and converts them to and from ContentValues under the ContactColumns keys. BuddyManager keeps
 * these in its buddy list, finds duplicates through equals, and applies partial edits through
 * fromValues.
 */
package com.dalremex.contact;

import android.content.ContentValues;

public class BuddyContact extends Contact {
	/**
	 * Keys shared by toContentValues and fromValues; contact_id is written out but never read
	 * back.
	 */
	public static class ContactColumns {
		public static final String contactIdColumn = "contact_id";
		public static final String nickNameColumn = "nick_name";
		public static final String checkResultColumn = "check_result";
		public static final String addTimeColumn = "add_time";
	}

	/**
	 * Values meant for checkResult; no setter here checks a value against them.
	 */
	public static class ContactCheckResult {
		public static final int typeZero = 0;

		public static final int typeOne = 1;

		public static final int typeTwo = 2;

		public static final int typeThree = 3;
	}

	protected String nickName = "";
	protected int checkResult = 0;
	private long addTime = 0;

	public BuddyContact() {
		this.type = 0;
		this.nickName = "";
	}

	public BuddyContact(String id) {
		this.type = 0;
		this.id = id;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public int getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(int result) {
		this.checkResult = result;
	}
	
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	
	public long getAddTime() {
		return this.addTime;
	}
	

	/**
	 * Id hash plus 31, or 31 alone for a null id; id "a" (hash 97) gives 128.
	 */
	public int hashCode() {
		int prime = 31;
		int result = 0;
		if (id == null) {
			result = 0;
		} else {
			result = id.hashCode();
		}
		result += prime;
		return result;
	}

	/**
	 * Type is compared too, so a BlockedContact (type 6) never equals a plain buddy (type 0) with
	 * the same id.
	 */
	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if ((obj == null) || !(obj instanceof BuddyContact)) {
				result = false;
			} else {
				BuddyContact other = (BuddyContact) obj;
				if (type != other.type) {
					result = false;
				} else if (id == null) {
					if (other.id != null)
						result = false;
				} else if (!id.equals(other.id)) {
					result = false;
				}
			}
		}

		return result;
	}
	
	public ContentValues toContentValues() {
		ContentValues map = new ContentValues();
		map.put(ContactColumns.contactIdColumn, id);
		map.put(ContactColumns.nickNameColumn, nickName);
		map.put(ContactColumns.checkResultColumn, checkResult);
		map.put(ContactColumns.addTimeColumn, addTime);

		return map;
	}

	/**
	 * Only keys present in values change a field; id and type stay as they are. A present key
	 * holding null makes getAsLong or getAsInteger return null, and unboxing it throws
	 * NullPointerException.
	 */
	protected void fromValues(ContentValues values) {
		if (values == null)
			return;

		if (values.containsKey(ContactColumns.nickNameColumn))
			setNickName(values.getAsString(ContactColumns.nickNameColumn));

		if (values.containsKey(ContactColumns.addTimeColumn))
			setAddTime(values.getAsLong(ContactColumns.addTimeColumn));

		if (values.containsKey(ContactColumns.checkResultColumn))
			setCheckResult(values.getAsInteger(ContactColumns.checkResultColumn));
	}
}
