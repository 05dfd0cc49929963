package com.yy.werewolf.model.http.request;

import java.util.Map;

public class RequestParam {
	/**
	 * Name of the request parameter.
	 */
	private String name;
	/**
	 * Value of the request parameter.
	 */
	private Object value;
	/**
	 * Extra key-value pairs for the parameter.
	 */
	private Map<String, Object> extras;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Map<String, Object> getExtras() {
		return extras;
	}

	/**
	 * The map is stored as given, so later changes by the caller show through.
	 */
	public void setExtras(Map<String, Object> extras) {
		this.extras = extras;
	}
}
