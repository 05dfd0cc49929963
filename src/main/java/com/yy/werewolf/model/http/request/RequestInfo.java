/*
 * Holds the parts of one HTTP request (scheme, host, port, path, method, headers and body), which
 * LocalHttpRequester.executeRequestInfo joins into a URL and sends. The creation time in timestamp
 * supports expiry checks, and the requester's retry logic reads and increments retryCount.
 */
package com.yy.werewolf.model.http.request;

import java.io.Serializable;
import java.util.Map;

public class RequestInfo implements Serializable {

	/**
	 * Public because the requester increments it directly; it starts at 0 and allows one retry
	 * after a socket error.
	 */
	public int retryCount;
	private String host;
	private int port;
	private String path;
	private String method;
	private String scheme;
	private Map<String, String> headers;
	private byte[] body;
	private boolean cacheable = false;
	private long timestamp = System.currentTimeMillis();
	private int timeout;

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	/**
	 * No separator is added before the path, so the path must start with "/". An unset port
	 * appears as ":0"; a negative one (a host given without port) leaves the scheme's default.
	 */
	public String getUrl() {
		return scheme + "://" + getHost() + (getPort() < 0 ? "" : ":" + getPort()) + getPath();
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * 判断请求是否已经过期.
	 * 
	 * @param expiredTimeInMillis
	 *            过期时限，毫秒值。
	 */
	public boolean isExpired(long expiredTimeInMillis) {
		// Uses a strict greater-than on wall-clock time: created at time t with a limit of 5000,
		// it reports expired only from t+5001 on, and setTimestamp moves the starting point.
		return System.currentTimeMillis() - timestamp > expiredTimeInMillis;
	}
}
