/*
 * Holds one error's code and message with the URL and HTTP method of the failed request; cached
 * and tag start unset.
 */
package com.yy.werewolf.model.http.exception;

public class ErrorInfo {

	// 异常码
	public int code;

	public String message;

	public boolean cached;

	public String tag;

	public String url;

	public String method;

	public ErrorInfo(int code, String message, String url, String method) {
		this.code = code;
		this.message = message;
		this.url = url;
		this.method = method;
	}
}
