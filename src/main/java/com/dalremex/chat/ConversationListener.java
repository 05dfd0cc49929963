/*
 * Callback that ConversationManager invokes with one conversation whose messages or state changed.
 */
package com.dalremex.chat;

public interface ConversationListener {
	public void onChanged(Conversation c);
}
