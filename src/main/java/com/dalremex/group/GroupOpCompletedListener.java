/*
 * Receives a GroupOpType code and the params array sent with it.
 */
package com.dalremex.group;

public interface GroupOpCompletedListener {
	public void onGroupOpCompleted(int type, Object[] params);
}
