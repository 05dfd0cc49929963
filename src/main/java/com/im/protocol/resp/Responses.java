/*
 * Decodes response events. BaseResponse fixes the request type at 1001 and reports the code field
 * as the module type, the reverse of the push classes, where code is the request type.
 * QueryResponse sets code to 0 and reads a string followed by an int.
 */
package com.im.protocol.resp;

import com.im.base.ImEvent;

public class Responses {
    public static class BaseResponse extends ImEvent {
        protected int code;

        @Override
        public int getReqType() {
            return 1001;
        }

        @Override
        public int getModType() {
            return code;
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
        }
    }

    public static class QueryResponse extends BaseResponse {
        public String name;
        public int count;

        public QueryResponse() {
            this.code = 0;
        }

        public static final int TYPE_ONE = 0;
        public static final int TYPE_TWO = 1;
        public static final int TYPE_THREE = 2;
        public static final int TYPE_FOUR = 3;
        public static final int TYPE_FIVE = 4;
        public static final int TYPE_SIX = 5;

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            name = readString();
            count = readInt();
        }
    }
    /**
     * OK has the same value, 0, as the code QueryResponse sets.
     */
    public static class ResponseCodes{
        public static  final int  OK =  0;
    }
}
