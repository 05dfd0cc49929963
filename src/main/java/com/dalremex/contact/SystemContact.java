/*
 * Holds one system contact, type code 5, with a system name, and writes it to ContentValues under
 * the SystemContactColumns keys.
 */
package com.dalremex.contact;

import android.content.ContentValues;

public class SystemContact extends Contact {
	/**
	 * Keys used by toContentValues; contact_id holds the id.
	 */
	public static class SystemContactColumns {
		public static final String contactIdColumn = "contact_id";
		public static final String systemNameColumn = "system_name";
	}

	protected String systemName = "";

	public SystemContact() {
		this.type = 5;
		this.systemName = "";
	}

	/**
	 * systemName keeps its empty field default here.
	 */
	public SystemContact(String id) {
		this.type = 5;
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
	
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSystemName() {
		return systemName;
	}

	/**
	 * Id hash plus 31, or 31 for a null id, as in every contact class.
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
	 * Equal only to another SystemContact with the same type and id; two null ids count as equal.
	 */
	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if ((obj == null) || !(obj instanceof SystemContact)) {
				result = false;
			} else {
				SystemContact other = (SystemContact) obj;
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
		map.put(SystemContactColumns.contactIdColumn, id);
		map.put(SystemContactColumns.systemNameColumn, systemName);

		return map;
	}

	protected void fromValues(ContentValues values) {
		
	}
}
