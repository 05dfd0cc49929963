/*
 * Turns a pair of module type and event type into one message id from MessageCodes, using a
 * two-level hash map built once inside a lazily created singleton. The constructor creates the
 * outer map and populateMessages registers each pair through addMapping, which creates inner maps
 * as needed and will not overwrite a pair that is already stored. getMessage does the lookup and
 * returns -1 when either level has no entry, and HandlerManager.onEvent uses that -1 to decide
 * whether to dispatch or to log and drop the event. logMappings writes the whole table to the log.
 */
package com.im.mobile;

import com.dalremex.utils.IMLogHelper;

import java.util.HashMap;
import java.util.Map;

public class EventCodeMap {

	/**
	 * The outer key is the module type, the inner key is the event type, and the value is the
	 * message id; only module keys 0 and 100 are ever filled.
	 */
	private Map<Integer, Map<Integer, Integer>> messageMap;

	/**
	 * The outer map must exist before populateMessages runs, because addMapping does nothing while
	 * messageMap is null.
	 */
	private EventCodeMap() {
		messageMap = new HashMap<Integer, Map<Integer,Integer>>();
		populateMessages();
	}

	/**
	 * Stays null until the first getInstance call, which builds and fills the whole table.
	 */
	public static EventCodeMap instance = null;
	/**
	 * Every call after the first returns the same object, so only the first caller pays for
	 * populating the table.
	 */
	public static EventCodeMap getInstance() {
		if (instance == null) {
			instance = new EventCodeMap();
		}
		return instance;
	}

	/**
	 * Module 0 pairs map to SystemEventCodes and module 100 pairs map to ProtoEventCodes. Call
	 * order does not affect lookups, but if a pair is repeated, addMapping keeps the first value
	 * and logs the second. For example, (100, 8) resolves to Mod100Evt8 = 42052.
	 */
	private void populateMessages() {
		addMapping(0, 1, MessageCodes.SystemEventCodes.Mod0Evt1);
		addMapping(0, 2, MessageCodes.SystemEventCodes.Mod0Evt2);
		addMapping(0, 8, MessageCodes.SystemEventCodes.Mod0Evt8);
		addMapping(0, 100, MessageCodes.SystemEventCodes.Mod0Evt100);
		addMapping(0, 6, MessageCodes.SystemEventCodes.Mod0Evt6);
		addMapping(0, 9, MessageCodes.SystemEventCodes.Mod0Evt9);
		addMapping(0, 10, MessageCodes.SystemEventCodes.Mod0Evt10);
		addMapping(0, 11, MessageCodes.SystemEventCodes.Mod0Evt11);
		addMapping(0, 12, MessageCodes.SystemEventCodes.Mod0Evt12);
		addMapping(0, 13, MessageCodes.SystemEventCodes.Mod0Evt13);
		addMapping(0, 101, MessageCodes.SystemEventCodes.Mod0Evt101);
		addMapping(0, 102, MessageCodes.SystemEventCodes.Mod0Evt102);
		addMapping(0, 103, MessageCodes.SystemEventCodes.Mod0Evt103);

		// Every event type in this block belongs to module 100, so all of them share the single
		// inner map created by the first call, (100, 0).
		addMapping(100, 0, MessageCodes.ProtoEventCodes.Mod100Evt0);
		addMapping(100, 1, MessageCodes.ProtoEventCodes.Mod100Evt1);
		addMapping(100, 2, MessageCodes.ProtoEventCodes.Mod100Evt2);
		addMapping(100, 3, MessageCodes.ProtoEventCodes.Mod100Evt3);
		addMapping(100, 4, MessageCodes.ProtoEventCodes.Mod100Evt4);
		addMapping(100, 5, MessageCodes.ProtoEventCodes.Mod100Evt5);
		addMapping(100, 6, MessageCodes.ProtoEventCodes.Mod100Evt6);
		addMapping(100, 7, MessageCodes.ProtoEventCodes.Mod100Evt7);
		addMapping(100, 8, MessageCodes.ProtoEventCodes.Mod100Evt8);
		addMapping(100, 9, MessageCodes.ProtoEventCodes.Mod100Evt9);
		addMapping(100, 10, MessageCodes.ProtoEventCodes.Mod100Evt10);
		addMapping(100, 200, MessageCodes.ProtoEventCodes.Mod100Evt200);
		addMapping(100, 201, MessageCodes.ProtoEventCodes.Mod100Evt201);
		addMapping(100, 203, MessageCodes.ProtoEventCodes.Mod100Evt203);
		addMapping(100, 400, MessageCodes.ProtoEventCodes.Mod100Evt400);
		addMapping(100, 401, MessageCodes.ProtoEventCodes.Mod100Evt401);
		addMapping(100, 402, MessageCodes.ProtoEventCodes.Mod100Evt402);
		addMapping(100, 250, MessageCodes.ProtoEventCodes.Mod100Evt250);
		addMapping(100, 251, MessageCodes.ProtoEventCodes.Mod100Evt251);
		addMapping(100, 252, MessageCodes.ProtoEventCodes.Mod100Evt252);
		addMapping(100, 253, MessageCodes.ProtoEventCodes.Mod100Evt253);
		addMapping(100, 254, MessageCodes.ProtoEventCodes.Mod100Evt254);
		addMapping(100, 255, MessageCodes.ProtoEventCodes.Mod100Evt255);
		addMapping(100, 256, MessageCodes.ProtoEventCodes.Mod100Evt256);
		addMapping(100, 257, MessageCodes.ProtoEventCodes.Mod100Evt257);
		addMapping(100, 258, MessageCodes.ProtoEventCodes.Mod100Evt258);
		addMapping(100, 259, MessageCodes.ProtoEventCodes.Mod100Evt259);
		addMapping(100, 260, MessageCodes.ProtoEventCodes.Mod100Evt260);
		addMapping(100, 261, MessageCodes.ProtoEventCodes.Mod100Evt261);
		addMapping(100, 262, MessageCodes.ProtoEventCodes.Mod100Evt262);
		addMapping(100, 263, MessageCodes.ProtoEventCodes.Mod100Evt263);
		addMapping(100, 264, MessageCodes.ProtoEventCodes.Mod100Evt264);
		addMapping(100, 265, MessageCodes.ProtoEventCodes.Mod100Evt265);
		addMapping(100, 266, MessageCodes.ProtoEventCodes.Mod100Evt266);
		addMapping(100, 267, MessageCodes.ProtoEventCodes.Mod100Evt267);
		addMapping(100, 268, MessageCodes.ProtoEventCodes.Mod100Evt268);
		addMapping(100, 269, MessageCodes.ProtoEventCodes.Mod100Evt269);
		addMapping(100, 270, MessageCodes.ProtoEventCodes.Mod100Evt270);
		addMapping(100, 602, MessageCodes.ProtoEventCodes.Mod100Evt602);
		addMapping(100, 603, MessageCodes.ProtoEventCodes.Mod100Evt603);
		addMapping(100, 605, MessageCodes.ProtoEventCodes.Mod100Evt605);
		addMapping(100, 604, MessageCodes.ProtoEventCodes.Mod100Evt604);
		addMapping(100, 606, MessageCodes.ProtoEventCodes.Mod100Evt606);
		addMapping(100, 607, MessageCodes.ProtoEventCodes.Mod100Evt607);
		addMapping(100, 501, MessageCodes.ProtoEventCodes.Mod100Evt501);
		addMapping(100, 502, MessageCodes.ProtoEventCodes.Mod100Evt502);
		addMapping(100, 503, MessageCodes.ProtoEventCodes.Mod100Evt503);
		addMapping(100, 504, MessageCodes.ProtoEventCodes.Mod100Evt504);
		addMapping(100, 505, MessageCodes.ProtoEventCodes.Mod100Evt505);
		addMapping(100, 506, MessageCodes.ProtoEventCodes.Mod100Evt506);
		addMapping(100, 507, MessageCodes.ProtoEventCodes.Mod100Evt507);
		addMapping(100, 508, MessageCodes.ProtoEventCodes.Mod100Evt508);
		addMapping(100, 509, MessageCodes.ProtoEventCodes.Mod100Evt509);
		addMapping(100, 551, MessageCodes.ProtoEventCodes.Mod100Evt551);
		addMapping(100, 550, MessageCodes.ProtoEventCodes.Mod100Evt550);
		addMapping(100, 552, MessageCodes.ProtoEventCodes.Mod100Evt552);
		addMapping(100, 553, MessageCodes.ProtoEventCodes.Mod100Evt553);
		addMapping(100, 554, MessageCodes.ProtoEventCodes.Mod100Evt554);
		addMapping(100, 555, MessageCodes.ProtoEventCodes.Mod100Evt555);
		addMapping(100, 556, MessageCodes.ProtoEventCodes.Mod100Evt556);
	}

	/**
	 * For example, addMapping(0, 1, 30001) finds no inner map for module 0, creates {1→30001} and
	 * stores it under 0. The next call, addMapping(0, 2, 30004), finds that map and adds 2→30004
	 * to it.
	 */
	private void addMapping(int modType, int evtType, int message) {
		if (messageMap != null) {
			Map<Integer, Integer> evtMap = messageMap.get(modType);
			if (evtMap == null) {
				Map<Integer, Integer> newEvtMap = new HashMap<Integer, Integer>();
				newEvtMap.put(evtType, message);
				messageMap.put(modType, newEvtMap);
			} else {
				// Stored values are never null, so a null result here means the event type is not
				// yet present under this module.
				Integer value = evtMap.get(evtType);
				if (value == null) {
					evtMap.put(evtType, message);
				} else {
					// cannot insert in the map, some event already there
					IMLogHelper.error("invalid modType=%d, evtType=%d, message=%d", modType, evtType, message);
				}
			}
		}
	}

	/**
	 * Two-level lookup. getMessage(0, 6) returns 30005. getMessage(0, 3) returns -1 because module
	 * 0 has no event 3, and getMessage(5, 1) returns -1 because module 5 has no inner map. -1
	 * cannot be mistaken for a real result, since every registered id is a positive five-digit
	 * number.
	 */
	public int getMessage(int modType, int evtType) {
		if (messageMap != null) {
			Map<Integer, Integer> evtMap = messageMap.get(modType);
			if (evtMap != null) {
				Integer value = evtMap.get(evtType);
				if (value != null) {
					return value;
				}
			}
		}
		return -1;
	}

	/**
	 * Logs one line per pair. HashMap iteration order means the output is not sorted by module or
	 * event number. This method does not test messageMap for null, which is safe because the
	 * constructor always assigns it.
	 */
	public void logMappings() {
		for (Map.Entry<Integer, Map<Integer, Integer>> entry : messageMap.entrySet()) {
			for (Map.Entry<Integer, Integer> e : entry.getValue().entrySet()) {
				IMLogHelper.info("modType=%d, evtType=%d, message=%d",
						entry.getKey(), e.getKey(), e.getValue());
			}
		}
	}

}
