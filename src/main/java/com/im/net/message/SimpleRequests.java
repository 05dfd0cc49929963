/*
 * Builds three text-carrying requests. Each stores its constructor values and returns its static
 * ID from getReqType. In marshall it pushes those values in a fixed order before returning
 * super.marshall(), so the push order is the body layout the receiver must expect.
 */
package com.im.net.message;

public class SimpleRequests extends Constants {

    public static class TextRequest extends BaseRequest{
        public static final int ID = 302 ;
        public TextRequest( int code, long timeValue, String firstText, String secondText ){
            this.code = code;
            this.timeValue = timeValue;
            this.firstText = firstText;
            this.secondText = secondText;
        }
        private int code;
        private long timeValue;
        private String firstText;
        private String secondText;

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // Fields are pushed in constructor order: code, timeValue, firstText, secondText.
            pushInt(this.code);
            pushLong(this.timeValue);
            pushString(this.firstText);
            pushString(this.secondText);
            return super.marshall();
        }
    }

    public static class TimedTextRequest extends BaseRequest {
        public static final int ID = 301 ;
        private String text;
        private long time;

        public TimedTextRequest( String text, long time ){
            this.text = text;
            this.time = time;
        }

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            // The string goes out before the long, the reverse of TextRequest, where the numbers
            // come first.
            pushString(this.text);
            pushLong(this.time);
            return super.marshall();
        }
    }

    public static class TextOnlyRequest extends BaseRequest {
        public static final int ID = 300 ;
        private String text;

        public TextOnlyRequest(String text){
            this.text = text;
        }

        @Override
        public int getReqType() {
            return ID;
        }

        @Override
        public byte[] marshall() {
            pushString(this.text);
            return super.marshall();
        }
    }

}
