/*
 * Base for all contact kinds: a type code, -1 until a subclass constructor sets its own, and a
 * string id, with toContentValues left to subclasses for persistence.
 */
package com.dalremex.contact;

import android.content.ContentValues;

public abstract class Contact {
	protected int type = -1;
	protected String id = "";
	
	public Contact() {
		this.type = -1;
	}

	public Contact(String id) {
		this.type = -1;
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return this.id;
	}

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
	 * Equal only when type and id both match; two null ids count as equal. The id defaults to
	 * empty, not null.
	 */
	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if ((obj == null) || !(obj instanceof Contact)) {
				result = false;
			} else {
				Contact other = (Contact) obj;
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

	public abstract ContentValues toContentValues();
}
