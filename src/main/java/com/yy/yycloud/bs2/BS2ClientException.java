package com.yy.yycloud.bs2;

/**
 * Error raised on the client side of a BS2 call: bad arguments, local I/O, a failed token lookup.
 */
public class BS2ClientException extends RuntimeException {
    public BS2ClientException(String message) {
        super(message);
    }

    public BS2ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
