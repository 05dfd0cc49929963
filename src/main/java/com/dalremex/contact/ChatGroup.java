/*
 * Holds one chat group, type code 3: a name, description, member limit and creator, converted to
 * and from ContentValues under the ChatGroupColumns keys. BuddyManager keeps these in its group
 * list, matches them by type and id, and applies partial edits through fromValues; the member
 * lists live in BuddyManager, not here.
 */
package com.dalremex.contact;

import android.content.ContentValues;

public class ChatGroup extends Contact {
	/**
	 * Keys shared by toContentValues and fromValues; contact_id is written but never read back, so
	 * an edit cannot change the id.
	 */
	public static class ChatGroupColumns {
		public static final String contactIdColumn = "contact_id";
		public static final String groupNameColumn = "group_name";
		public static final String groupDescColumn = "group_desc";
		public static final String groupMemberLimitColumn = "group_memberlimit";
		public static final String groupCreaterColumn = "group_creater";
	}

	protected String groupName = "";
	/**
	 * memberLimit starts at 0, and description and creator at null, until set.
	 */
	private int memberLimit;
	private String description;
	private String creator;

	public ChatGroup() {
		this.type = 3;
		this.groupName = "";
	}

	/**
	 * groupName keeps its empty field default here, the same as in the no-argument constructor.
	 */
	public ChatGroup(String id) {
		this.type = 3;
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
	
	/**
	 * Same rule as Contact: id hash plus 31, or 31 for a null id.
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

	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if ((obj == null) || !(obj instanceof ChatGroup)) {
				result = false;
			} else {
				ChatGroup other = (ChatGroup) obj;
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
	 * A null description or creator is stored as a null value under its key.
	 */
	public ContentValues toContentValues() {
		ContentValues map = new ContentValues();
		map.put(ChatGroupColumns.contactIdColumn, id);
		map.put(ChatGroupColumns.groupNameColumn, groupName);
		map.put(ChatGroupColumns.groupDescColumn, description);
		map.put(ChatGroupColumns.groupMemberLimitColumn, memberLimit);
		map.put(ChatGroupColumns.groupCreaterColumn, creator);

		return map;
	}
	
	/**
	 * Absent keys keep their values; a present member-limit key holding null makes getAsInteger
	 * return null and the unboxing throw NullPointerException.
	 */
	protected void fromValues(ContentValues values) {
		if (values == null)
			return;
		
		if (values.containsKey(ChatGroupColumns.groupNameColumn))
			setGroupName(values.getAsString(ChatGroupColumns.groupNameColumn));
		
		if (values.containsKey(ChatGroupColumns.groupDescColumn))
			setDescription(values.getAsString(ChatGroupColumns.groupDescColumn));
		
		if (values.containsKey(ChatGroupColumns.groupMemberLimitColumn))
			setMemberLimit(values.getAsInteger(ChatGroupColumns.groupMemberLimitColumn));
		
		if (values.containsKey(ChatGroupColumns.groupCreaterColumn))
			setCreator(values.getAsString(ChatGroupColumns.groupCreaterColumn));
	}
}
