/*
 * Receives the id of a group whose member list was just refreshed.
 */
package com.dalremex.group;

public interface GroupMemberListener {
	public void onGroupMemberChanged(Long groupId);
}
