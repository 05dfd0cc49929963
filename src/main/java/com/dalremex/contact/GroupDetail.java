/*
 * Holds the fuller record of a group, type code 1: name, description, member limit, creator, owner
 * and a check result, converted to and from ContentValues under the GroupDetailColumns keys.
 * fromValues copies only the keys present, so a partial map updates just those fields. Unlike the
 * other contact kinds, its fromValues is public.
 */
package com.dalremex.contact;

import android.content.ContentValues;

public class GroupDetail extends Contact {
	/**
	 * The first five keys match the ChatGroupColumns names; contact_id is written but never read
	 * back.
	 */
	public static class GroupDetailColumns {
		public static final String contactIdColumn = "contact_id";
		public static final String groupNameColumn = "group_name";
		public static final String groupDescColumn = "group_desc";
		public static final String groupMemberLimitColumn = "group_memberlimit";
		public static final String groupCreaterColumn = "group_creater";
		public static final String groupOwnerColumn = "group_owner";
		public static final String checkResultColumn = "check_result";

	}

	/**
	 * Values meant for checkResult; the setter accepts any int without checking against them.
	 */
	public static class GroupCheckResult {
		public static final int typeZero = 0;

		public static final int typeOne = 1;

		public static final int typeTwo = 2;

		public static final int typeThree = 3;
	}

	/**
	 * Owner, description and creator start null, memberLimit and checkResult 0.
	 */
	private String owner;
	protected String groupName = "";
	private int memberLimit;
	private String description;
	private String creator;
	private int checkResult;

	public GroupDetail() {
		this.type = 1;
		this.groupName = "";
	}

	/**
	 * groupName keeps its empty field default here too.
	 */
	public GroupDetail(String id) {
		this.type = 1;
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

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setMemberLimit(int limit) {
		this.memberLimit = limit;
	}

	public int getMemberLimit() {
		return this.memberLimit;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public String getDescription() {
		return this.description;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreator() {
		return this.creator;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwner() {
		return owner;
	}

	public int getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}

	/**
	 * Id hash plus 31, or 31 for a null id; an id of "a" (hash 97) gives 128.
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
	 * Type and id must match; the detail fields are not compared, so two records for the same
	 * group are equal even if their names differ.
	 */
	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if ((obj == null) || !(obj instanceof GroupDetail)) {
				result = false;
			} else {
				GroupDetail other = (GroupDetail) obj;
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

	/**
	 * Writes every field, including nulls, so reading the map back through fromValues restores
	 * each field except the id.
	 */
	public ContentValues toContentValues() {
		ContentValues map = new ContentValues();
		map.put(GroupDetailColumns.contactIdColumn, id);
		map.put(GroupDetailColumns.groupNameColumn, groupName);
		map.put(GroupDetailColumns.groupDescColumn, description);
		map.put(GroupDetailColumns.groupMemberLimitColumn, memberLimit);
		map.put(GroupDetailColumns.groupCreaterColumn, creator);
		map.put(GroupDetailColumns.groupOwnerColumn, owner);
		map.put(GroupDetailColumns.checkResultColumn, checkResult);
		return map;
	}

	/**
	 * A present integer key holding null makes getAsInteger return null and the unboxing throw
	 * NullPointerException; absent keys keep their values.
	 */
	public void fromValues(ContentValues values) {
		if (values == null)
			return;

		if (values.containsKey(GroupDetailColumns.groupNameColumn))
			setGroupName(values.getAsString(GroupDetailColumns.groupNameColumn));

		if (values.containsKey(GroupDetailColumns.groupDescColumn))
			setDescription(values.getAsString(GroupDetailColumns.groupDescColumn));

		if (values.containsKey(GroupDetailColumns.groupMemberLimitColumn))
			setMemberLimit(values.getAsInteger(GroupDetailColumns.groupMemberLimitColumn));

		if (values.containsKey(GroupDetailColumns.groupCreaterColumn))
			setCreator(values.getAsString(GroupDetailColumns.groupCreaterColumn));
		
		if (values.containsKey(GroupDetailColumns.groupOwnerColumn))
			setOwner(values.getAsString(GroupDetailColumns.groupOwnerColumn));

		if (values.containsKey(GroupDetailColumns.checkResultColumn))
			setCheckResult(values.getAsInteger(GroupDetailColumns.checkResultColumn));
	}
}
