/*
 * Holds the user's own group, type code 4, of which BuddyManager keeps at most one; it carries
 * only a name besides the id and converts to and from ContentValues.
 */
package com.dalremex.contact;

import android.content.ContentValues;

public class ContactGroup extends Contact {
	/**
	 * contact_id is written by toContentValues but ignored by fromValues.
	 */
	public static class ContactGroupColumns {
		public static final String contactIdColumn = "contact_id";
		public static final String groupNameColumn = "group_name";
	}

	protected String groupName = "";

	public ContactGroup() {
		this.type = 4;
	}

	public ContactGroup(String id) {
		this.type = 4;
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
	
	/**
	 * Id hash plus 31, or 31 for a null id, as in Contact.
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
	 * Type and id must both match; two null ids are equal.
	 */
	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if ((obj == null) || !(obj instanceof ContactGroup)) {
				result = false;
			} else {
				ContactGroup other = (ContactGroup) obj;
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
		map.put(ContactGroupColumns.contactIdColumn, id);
		map.put(ContactGroupColumns.groupNameColumn, groupName);
		
		return map;
	}

	/**
	 * Changes the name only when the key is present; an absent key leaves it unchanged.
	 */
	protected void fromValues(ContentValues values) {
		if (values == null)
			return;
		
		if (values.containsKey(ContactGroupColumns.groupNameColumn))
		    setGroupName(values.getAsString(ContactGroupColumns.groupNameColumn));
	}
}
