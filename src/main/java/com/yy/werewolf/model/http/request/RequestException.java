package com.yy.werewolf.model.http.request;

/**
 * A request that failed on the client side, with the kind of failure.
 */
public class RequestException extends Exception {

    public enum Error {
        SERVER_DATA_SERIALIZE_ERROR
    }

    private final Error error;

    public RequestException(Throwable cause, Error error) {
        super(error.name(), cause);
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
