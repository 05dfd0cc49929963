/*
 * Defines report message events: numeric type constants, a base event that returns its stored type
 * as the module type and a fixed request type, and a text message decoded from raw bytes.
 */
package com.im.message.report;

import com.im.base.ImEvent;

public class ReportMessages
{
    public static class MessageType 
    {
		public final static int TYPE_ONE = 1;

		public final static int TYPE_TWO = 2;

		public final static int TYPE_THREE = 3;

		public final static int TYPE_FOUR = 4;

		public final static int TYPE_FIVE = 5;

		public final static int TYPE_SIX = 6;
	}
    
    public static class MessageBase extends ImEvent {
        protected int type;

        @Override
        public int getModType() {
            return type;
        }

        @Override
        public int getReqType() {
        	return 3;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
        }
    }

    public static class ReportMessage extends MessageBase {
        public String content;

        public ReportMessage() {
            this.type = MessageType.TYPE_TWO;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Reads the content as UTF-8 only after the base class has consumed its own fields, so
            // this order must match the byte layout.
            content = readString("utf-8");
        }
    }

}
