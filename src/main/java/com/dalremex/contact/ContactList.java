/*
 * Abstract contact with type code 2 that pairs a list of buddy members with an AppSignature;
 * subclasses still have to supply toContentValues.
 */
package com.dalremex.contact;

import com.dalremex.common.AppSignature;

import java.util.ArrayList;

public abstract class ContactList extends Contact {
	/**
	 * Null until setMembers; setMembers stores the given list itself, so later changes to it by
	 * the caller show here.
	 */
	protected ArrayList<BuddyContact> members;
	protected AppSignature signature;

	/**
	 * Each instance starts with its own new AppSignature.
	 */
	public ContactList() {
		this.type = 2;
		this.signature = new AppSignature();
	}

	public ContactList(String id) {
		this.type = 2;
		this.signature = new AppSignature();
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
	
	public ArrayList<BuddyContact> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<BuddyContact> member) {
		this.members = member;
	}

	public AppSignature getSignature() {
		return signature;
	}

	public void setSignature(AppSignature signature) {
		this.signature = signature;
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
	 * Matches ContactList objects by type and id only; members and signature are not compared.
	 */
	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if ((obj == null) || !(obj instanceof ContactList)) {
				result = false;
			} else {
				ContactList other = (ContactList) obj;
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
}
