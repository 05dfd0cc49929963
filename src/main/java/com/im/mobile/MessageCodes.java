/*
 * Holds the integer message ids that HandlerManager stores in Message.what, grouped as
 * compile-time constants in nested classes. EventCodeMap links each Mod0EvtN constant to module
 * type 0 and each Mod100EvtN constant to module type 100, using the event number N in its name.
 * The CodeNNNNN constants and the ExtraCodes and MiscCodes groups are not registered there.
 * Because these are static final ints, Java copies their values into calling code at compile time,
 * so changing a value requires recompiling the code that uses it.
 */
package com.im.mobile;

/**
 * Protocol event codes mapped to Android message ids
 *
 */

public class MessageCodes {
	/**
	 * Ids sit in the 42xxx, 43xxx, 44xxx, 41xxx and 45xxx ranges. An id cannot be worked out from
	 * the event number in its name: Mod100Evt8 is 42052 while Mod100Evt9 is 42009, and
	 * Mod100Evt605 is 43052 while Mod100Evt604 is 43053. Check each value directly.
	 */
	public static class ProtoEventCodes {
		/**
		 * Every id in every group must stay unique, because handlers are chosen by the int alone
		 * through canHandleMessage. If two constants shared a value, a handler for one would also
		 * receive the other.
		 */
		public static final int Mod100Evt0 = 42001;
		public static final int Mod100Evt1 = 42002;
		public static final int Mod100Evt2 = 42003;
		public static final int Mod100Evt3 = 42004;
		public static final int Mod100Evt4 = 42005;
		public static final int Mod100Evt5 = 42006;
		public static final int Mod100Evt6 = 42007;
		public static final int Mod100Evt7 = 42008;
		public static final int Mod100Evt8 = 42052;
		public static final int Mod100Evt9 = 42009;
		public static final int Mod100Evt10 = 42010;
		public static final int Mod100Evt200 = 42050;
		public static final int Mod100Evt201 = 42051;
		public static final int Code42053 = 42053;
		public static final int Mod100Evt203 = 42054;
		public static final int Mod100Evt400 = 42080;
		public static final int Mod100Evt401 = 42081;
		public static final int Mod100Evt402 = 42082;
		public static final int Mod100Evt250 = 43000;
		public static final int Mod100Evt251 = 43001;
		public static final int Mod100Evt252 = 43002;
		public static final int Mod100Evt253 = 43003;
		public static final int Mod100Evt254 = 43004;
		public static final int Mod100Evt255 = 43005;
		public static final int Mod100Evt256 = 43006;
		public static final int Mod100Evt257 = 43007;
		public static final int Mod100Evt258 = 43008;
		public static final int Mod100Evt259 = 43009;
		public static final int Mod100Evt260 = 43010;
		public static final int Mod100Evt261 = 43011;
		public static final int Mod100Evt262 = 43012;
		public static final int Mod100Evt263 = 43013;
		public static final int Mod100Evt264 = 43014;
		public static final int Mod100Evt265 = 43015;
		public static final int Code41001 = 41001;
		public static final int Code45001 = 45001;
		public static final int Code45002 = 45002;
		public static final int Code45003 = 45003;
		
		/**
		 * This is the last entry in the 4405x run after Mod100Evt555 = 44056. Declaring it earlier
		 * than its neighbours changes nothing.
		 */
		public static final int Mod100Evt556 = 44057;
		public static final int Mod100Evt266 = 43016;
		public static final int Mod100Evt267 = 43017;
		public static final int Mod100Evt268 = 43018;
		public static final int Mod100Evt269 = 43019;
		public static final int Mod100Evt270 = 43020;
		public static final int Mod100Evt602 = 43050;
		public static final int Mod100Evt603 = 43051;
		public static final int Mod100Evt605 = 43052;
		public static final int Mod100Evt604 = 43053;
		public static final int Mod100Evt606 = 43054;
		public static final int Mod100Evt607 = 43055;
		public static final int Mod100Evt501 = 44001;
		public static final int Mod100Evt502 = 44002;
		public static final int Mod100Evt503 = 44003;
		public static final int Mod100Evt504 = 44004;
		public static final int Mod100Evt505 = 44005;
		public static final int Mod100Evt506 = 44006;
		public static final int Mod100Evt507 = 44007;
		public static final int Mod100Evt508 = 44008;
		public static final int Mod100Evt509 = 44009;
		public static final int Mod100Evt550 = 44051;
		public static final int Mod100Evt551 = 44052;
		public static final int Mod100Evt552 = 44053;
		public static final int Mod100Evt553 = 44054;
		public static final int Mod100Evt554 = 44055;
		public static final int Mod100Evt555 = 44056;
		
		/**
		 * This 41002 to 41018 run has no entry in EventCodeMap, so onEvent can never produce these
		 * ids. HandlerManager delivers them only when dispatch or dispatchWithArgs is called with
		 * the number itself.
		 */
		public static final int Code41002 = 41002;
		public static final int Code41003 = 41003;
		public static final int Code41004 = 41004;
		public static final int Code41005 = 41005;
		public static final int Code41006 = 41006;
		public static final int Code41007 = 41007;
		public static final int Code41008 = 41008;
		public static final int Code41009 = 41009;
		public static final int Code41010 = 41010;
		public static final int Code41011 = 41011;
		public static final int Code41012 = 41012;
		public static final int Code41013 = 41013;
		public static final int Code41014 = 41014;
		public static final int Code41015 = 41015;
		public static final int Code41016 = 41016;
		
		public static final int Code41017 = 41017;
		public static final int Code41018 = 41018;
	}

        /**
         * The 600xx range keeps these ids apart from every other group. EventCodeMap does not
         * register them.
         */
        public static class ExtraCodes {
		public static final int Code60001 = 60001;
		public static final int Code60002 = 60002;
	}

	/**
	 * Values are 30001 to 30005 and 30010 to 30017, and the name suffix does not follow them:
	 * Mod0Evt2 is 30004 and Mod0Evt8 is 30002.
	 */
	public static class SystemEventCodes {
		public static final int Mod0Evt1 = 30001;
		public static final int Mod0Evt2 = 30004;
		public static final int Mod0Evt8 = 30002;
		public static final int Mod0Evt100 = 30003;
		public static final int Mod0Evt6 = 30005;
		public static final int Mod0Evt9 = 30010;
		public static final int Mod0Evt10 = 30011;
		public static final int Mod0Evt11 = 30012;
		public static final int Mod0Evt12 = 30013;
		public static final int Mod0Evt13 = 30014;
		public static final int Mod0Evt101 = 30015;
		public static final int Mod0Evt102 = 30016;
		public static final int Mod0Evt103 = 30017;
	}

        /**
         * A single 50001 id, apart from every other range and not registered in EventCodeMap.
         */
        public static class MiscCodes {
		public static final int Code50001 = 50001;
	}
}
