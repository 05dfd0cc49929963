/*
 * Defines the shared base for replies of mod type 100 and a table of named message-type numbers. A
 * reply subclass sets the protected messageType in its constructor, so getModType and getReqType
 * together report (100, messageType). BaseReply.unmarshall runs only the ImEvent base read, and
 * subclasses pop their own payload after calling it.
 */
package com.im.net.message;

import com.im.base.ImEvent;

public class Codes {
	/**
	 * Base of every reply in this package. The mod type is always 100, and the request type is
	 * whatever the subclass stored in messageType. A subclass that never sets it reports 0, the
	 * Java default for int.
	 */
	public static class BaseReply extends ImEvent {
		// Set by each subclass to the message type it carries.
		protected int messageType;

		public BaseReply() {
			super();
		}

		@Override
		public int getModType() {
			return 100;
		}

		@Override
		public int getReqType() {
			return messageType;
		}

		@Override
		public void unmarshall(byte[] bytes) {
			super.unmarshall(bytes);
		}
	}

	/**
	 * Named numbers for message types, listed out of numeric order: MSG_0 follows MSG_553, and
	 * MSG_1 to MSG_10 follow MSG_607. The reply classes in this package write literal values such
	 * as 556 into messageType rather than these constants, so editing a value here does not change
	 * what they report.
	 */
	public static class MessageTypes {
		public static final int MSG_261 = 261;
		public static final int MSG_262 = 262;
		public static final int MSG_263 = 263;
		public static final int MSG_264 = 264;
		public static final int MSG_265 = 265;
		public static final int MSG_266 = 266;
		public static final int MSG_267 = 267;
		public static final int MSG_268 = 268;
		public static final int MSG_269 = 269;
		public static final int MSG_270 = 270;
		public static final int MSG_400 = 400;
		public static final int MSG_401 = 401;
		public static final int MSG_402 = 402;
		public static final int MSG_501 = 501;
		public static final int MSG_502 = 502;
		public static final int MSG_503 = 503;
		public static final int MSG_504 = 504;
		public static final int MSG_505 = 505;
		public static final int MSG_506 = 506;
		public static final int MSG_507 = 507;
		public static final int MSG_508 = 508;
		public static final int MSG_509 = 509;
		public static final int MSG_550 = 550;
		public static final int MSG_551 = 551;
		public static final int MSG_552 = 552;
		public static final int MSG_553 = 553;
		/**
		 * MSG_0 equals the value getReqType reports for a subclass that never sets messageType.
		 */
		public static final int MSG_0 = 0;
		public static final int MSG_554 = 554;
		public static final int MSG_555 = 555;
		public static final int MSG_556 = 556;
		public static final int MSG_602 = 602;
		public static final int MSG_603 = 603;
		public static final int MSG_604 = 604;
		public static final int MSG_605 = 605;
		public static final int MSG_606 = 606;
		public static final int MSG_607 = 607;
		public static final int MSG_1 = 1;
		public static final int MSG_2 = 2;
		public static final int MSG_3 = 3;
		public static final int MSG_4 = 4;
		public static final int MSG_5 = 5;
		public static final int MSG_6 = 6;
		public static final int MSG_7 = 7;
		public static final int MSG_8 = 8;
		public static final int MSG_9 = 9;
		public static final int MSG_10 = 10;
		public static final int MSG_200 = 200;
		public static final int MSG_201 = 201;
		public static final int MSG_202 = 202;
		public static final int MSG_203 = 203;
		public static final int MSG_250 = 250;
		public static final int MSG_251 = 251;
		public static final int MSG_252 = 252;
		public static final int MSG_253 = 253;
		public static final int MSG_254 = 254;
		public static final int MSG_255 = 255;
		public static final int MSG_256 = 256;
		public static final int MSG_257 = 257;
		public static final int MSG_258 = 258;
		public static final int MSG_259 = 259;
		public static final int MSG_260 = 260;
	}
}
