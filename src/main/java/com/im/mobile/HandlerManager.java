/*
 * Delivers integer message ids to registered YYHandler instances as Android Messages.
 * IMModule.init attaches it as a watcher of the login, buddy and group modules. onEvent maps each
 * event to an id through EventCodeMap, and dispatchWithArgs posts that id to every handler that
 * accepts it.
 */
package com.im.mobile;

import android.os.Message;

import com.im.base.EventWatcher;
import com.im.base.ImConfig;
import com.im.base.ImEvent;
import com.dalremex.utils.IMLog;

import java.util.concurrent.CopyOnWriteArraySet;

public class HandlerManager implements EventWatcher {

	private static final String TAG = "ImHandlerMgr";
	
	// singleton class
	private HandlerManager() {
		handlers = new CopyOnWriteArraySet<YYHandler>();
	}

	static HandlerManager instance = null;
	static public HandlerManager getInstance() {
		if (instance == null) {
			instance = new HandlerManager();
		}
		return instance;
	}

	/**
	 * In a copy-on-write set, adding a handler twice keeps one entry, and dispatch iterates over a
	 * snapshot of the set.
	 */
	private CopyOnWriteArraySet<YYHandler> handlers;
	public void registerHandler(YYHandler handler) {
		handlers.add(handler);
	}
	public void unregisterHandler(YYHandler handler) {
		handlers.remove(handler);
	}
	public boolean dispatch(int what) {
		return dispatchWithArgs(what, (Object[]) null);
	}
	/**
	 * msg.obj receives the varargs array: null when called through dispatch, or a one-element
	 * array holding the event when called through onEvent. The method returns true even when no
	 * handler matched.
	 */
	public boolean dispatchWithArgs(int what, Object... obj) {
		for (YYHandler handler : handlers) {
			if (handler.canHandleMessage(what)) {
				if (ImConfig.getInstance().isLogEnabled()){
					// Message Mod0Evt6 (30005) is still dispatched, only without this log line.
					if (what != MessageCodes.SystemEventCodes.Mod0Evt6)
						IMLog.info(this, "handle message=%d", what);
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}
		return true;
	}


	@Override
	public void onEvent(ImEvent event) {
		if (event == null) {
			IMLog.error(TAG, "onEvent ProtoEvent = null");
			return;
		}
		int message = EventCodeMap.getInstance().getMessage(event.getModType(), event.getEvtType());
		if (message != -1) {
			dispatchWithArgs(message, event);
		} else {
			IMLog.error(TAG, "invalid modType=%d, evtType=%d, cannot get message",
					event.getModType(), event.getEvtType());
		}
	}
}
