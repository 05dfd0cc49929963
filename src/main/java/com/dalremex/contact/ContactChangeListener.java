/*
 * Notified by BuddyManager, with no details, after a contact is added, removed or successfully
 * updated.
 */
package com.dalremex.contact;

public interface ContactChangeListener {
	public void onChanged();
}
