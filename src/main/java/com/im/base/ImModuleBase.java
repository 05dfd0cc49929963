/*
 * Routes module traffic in three directions: outgoing requests go to the protocol manager, events
 * fan out to registered watchers, and raw protocol callbacks are forwarded to an event handler
 * when one is set. Watcher registration, removal and event fan-out all lock on the instance, so
 * the watcher list cannot change while an event is being delivered.
 */
package com.im.base;

import com.im.protocol.ImProtoManager;
import com.dalremex.utils.IMLog;

import java.util.ArrayList;

public class ImModuleBase implements ImModuleApi {
	private static final String TAG="ImImplBase";
	
	 protected ImProtoManager mProtoMgr;
	 protected EventHandler mEvtHander;
	 private ArrayList<EventWatcher> mWatchers = new ArrayList();

	 public ImModuleBase(ImProtoManager protoMgr) {
		 this.mProtoMgr = protoMgr;
	 }

	 @Override
	 public void watch(EventWatcher evtWatcher) {
		 if (evtWatcher != null) {
			 synchronized (this) {
				 // The contains check keeps each watcher registered at most once, so a watcher
				 // receives each event a single time.
				 if ((evtWatcher != null) && (!this.mWatchers.contains(evtWatcher))) {
					 this.mWatchers.add(evtWatcher);
				 }
			 }
		 }
	 }

	 @Override
	 public void revoke(EventWatcher evtWatcher) {
		 synchronized (this) {
			 if ((evtWatcher != null) && (this.mWatchers.contains(evtWatcher))) {
				 this.mWatchers.remove(evtWatcher);
			 }
		 }
	 }

	 @Override
	 public void sendRequest(ImRequest req) {
		 if (req == null) {
			 IMLog.info("ImModule", "req=null");
		 } else {
			 IMLog.info("ImImplBase", "sendRequest  modType=%d, reqType=%d", new Object[] { Integer.valueOf(req.getModType()),Integer.valueOf(req.getReqType()) });
			 this.mProtoMgr.sendRequest(req);
		 }
	 }
	
	 public void run(boolean run) {
		 this.mProtoMgr.setRunning(run);
	 }

	 public void sendEvnt(ImEvent evnt) {
		 if (evnt != null) {
			 // With no watchers registered, the event is logged as an error and dropped rather
			 // than kept for later.
			 if ((this.mWatchers == null) || (this.mWatchers.size() == 0)) {
				 IMLog.error("ImModule", "no watcher");
			 } else {
				 synchronized (this) {
					 for (EventWatcher watcher : this.mWatchers)
						 watcher.onEvent(evnt);
				}
			 }
		 }
	 }
	 
	 @Override
	 public void onEvent(int result, int reqType, byte[] data) {
		 // The result code is ignored here; only the request type and payload reach the handler,
		 // and nothing happens while mEvtHander is null.
		 if (this.mEvtHander != null) {
			 this.mEvtHander.onEvent(reqType, data);
		 }
	 }

}
