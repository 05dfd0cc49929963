/*
 * Represents a blocked buddy: a BuddyContact whose type code is 6.
 */
package com.dalremex.contact;

public class BlockedContact extends BuddyContact {
	
	public BlockedContact() {
		this.type = 6;
	}
	
	public BlockedContact(String id) {
		this.type = 6;
		this.id = id;
	}

}
