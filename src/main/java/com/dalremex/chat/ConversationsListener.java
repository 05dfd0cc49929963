/*
 * Callback that ConversationManager invokes with the sorted conversations that have unread
 * messages.
 */
package com.dalremex.chat;

import java.util.List;

public interface ConversationsListener {
	public void onChanged(List<Conversation> l);
}
