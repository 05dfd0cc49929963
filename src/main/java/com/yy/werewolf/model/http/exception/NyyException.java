/*
 * Exception that carries an integer error code next to the message and optional cause;
 * SubscriberCallbackBase wraps each callback error in one so subscribers can read getCode.
 */
package com.yy.werewolf.model.http.exception;

public class NyyException extends Exception {

    // 异常码
    private int code;

    public NyyException(String msg) {
        super(msg);
    }

    /**
     * No message is set, so getMessage returns null; the message-only constructor instead leaves
     * the code at 0.
     */
    public NyyException(int errorCode) {
        this.code = errorCode;
    }

    public NyyException(int errorCode, String msg) {
        super(msg);
        this.code = errorCode;
    }

    public NyyException(int errorCode, String msg, Throwable tr) {
        super(msg, tr);
        this.code = errorCode;
    }

    public void setDefaultCode() {
        code = ErrorCodes.CODE_SESSION_INVALID;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "NyyException{" +
                "code=" + code + "message=" + getMessage() +
                '}';
    }
}
