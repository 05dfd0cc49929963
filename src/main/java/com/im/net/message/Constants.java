/*
 * Provides the request side of mod type 100. BaseRequest fixes getModType to 100, and each
 * concrete request adds a REQ_TYPE. Its marshall pushes payload fields through the inherited
 * ImRequest push methods and then returns super.marshall(), so the payload order is the order of
 * the push calls. ZeroRequest is the smallest instance of this pattern, with a single int.
 */
package com.im.net.message;

import com.im.base.ImRequest;

public class Constants {
	/**
	 * Carries one int. REQ_TYPE 0 is the same value as RequestTypes.REQ_0.
	 */
	public static class ZeroRequest extends BaseRequest {
		public static final int REQ_TYPE = 0;
		private int value;

		public ZeroRequest(int value) {
			super();
			this.value = value;
		}

		@Override
		public int getReqType() {
			return REQ_TYPE;
		}

		@Override
		public byte[] marshall() {
			// The value is the whole payload: one pushInt, then the base marshall.
			pushInt(value);
			return super.marshall();
		}
	}

	public static class BaseRequest extends ImRequest {
		/**
		 * This is the same mod type, 100, that Codes.BaseReply returns, so the requests and
		 * replies of this package share it.
		 */
		public static final int MOD_TYPE = 100;

		@Override
		public int getModType() {
			return MOD_TYPE;
		}
	}

	/**
	 * Named request-type numbers. The request classes in this package return their own REQ_TYPE
	 * constants instead of referring to these; for example, Requests.IdRequest uses 400, the same
	 * value as REQ_400.
	 */
	public static class RequestTypes {
		public static final int REQ_0 = 0;
		public static final int REQ_2 = 2;
		public static final int REQ_3 = 3;
		public static final int REQ_4 = 4;
		public static final int REQ_5 = 5;
		public static final int REQ_6 = 6;
		public static final int REQ_8 = 8;
		public static final int REQ_9 = 9;
		public static final int REQ_10 = 10;
		public static final int REQ_12 = 12;
		public static final int REQ_13 = 13;
		public static final int REQ_14 = 14;
		public static final int REQ_15 = 15;
		public static final int REQ_16 = 16;
		public static final int REQ_50 = 50;
		public static final int REQ_52 = 52;
		public static final int REQ_101 = 101;
		public static final int REQ_102 = 102;
		public static final int REQ_103 = 103;
		public static final int REQ_104 = 104;
		public static final int REQ_105 = 105;
		public static final int REQ_106 = 106;
		public static final int REQ_107 = 107;
		public static final int REQ_108 = 108;
		public static final int REQ_109 = 109;
		public static final int REQ_210 = 210;
		public static final int REQ_250 = 250;
		public static final int REQ_251 = 251;
		public static final int REQ_252 = 252;
		public static final int REQ_253 = 253;
		public static final int REQ_254 = 254;
		public static final int REQ_255 = 255;
		public static final int REQ_256 = 256;
		public static final int REQ_257 = 257;
		public static final int REQ_258 = 258;
		public static final int REQ_259 = 259;
		public static final int REQ_260 = 260;
		public static final int REQ_261 = 261;
		public static final int REQ_300 = 300;
		public static final int REQ_301 = 301;
		public static final int REQ_302 = 302;
		public static final int REQ_400 = 400;
		public static final int REQ_401 = 401;
		public static final int REQ_402 = 402;
		public static final int REQ_403 = 403;
		public static final int REQ_404 = 404;
		public static final int REQ_405 = 405;
		public static final int REQ_450 = 450;
		public static final int REQ_451 = 451;
		public static final int REQ_452 = 452;
		public static final int REQ_453 = 453;
		public static final int REQ_454 = 454;
		public static final int REQ_455 = 455;
		public static final int REQ_456 = 456;
		public static final int REQ_500 = 500;
		public static final int REQ_501 = 501;
		public static final int REQ_502 = 502;
		public static final int REQ_503 = 503;
		public static final int REQ_504 = 504;
		public static final int REQ_505 = 505;
	}
}
