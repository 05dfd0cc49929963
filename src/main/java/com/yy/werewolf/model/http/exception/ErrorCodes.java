/*
 * Defines the integer result codes used by the HTTP layer: 0 for success and small negatives for
 * request failures, plus HTTP status numbers. Codes from 10001 upward are assigned on the client
 * side, such as the timeout, unknown-host and unknown codes that LocalHttpRequester picks for
 * transport errors.
 */
package com.yy.werewolf.model.http.exception;

/**
 * Error and status codes.
 */
public class ErrorCodes {
	/**
	 * Unknown error.
	 */
	public final static int CODE_FAILURE = -1;

	/**
	 * Successful response.
	 */
	public final static int CODE_OK = 0;
	public final static int CODE_ERROR_NONE = -1;
	/**
	 * Illegal request arguments.
	 */
	public final static int CODE_INVALID_ARGUMENT = -2;
	public final static int CODE_REJECTED = -26;
	public final static int CODE_FLAG_TRUE = 1;
    /**
     * Http Status code
     */
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_FORBIDDEN = 403;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int CODE_SERVER_BUSY = -84;
	public static final int HTTP_VERSION_NOT_SUPPORTED = 505;

    // session失效异常
    public static final int CODE_SESSION_INVALID = 10001;
    // 请求超时
    public static final int CODE_TIMEOUT = 10002;
    // 没有网络
    public static final int CODE_UNKNOWN_HOST = 10003;
    // 未知错误
    public static final int CODE_UNKNOWN = 10004;

}
