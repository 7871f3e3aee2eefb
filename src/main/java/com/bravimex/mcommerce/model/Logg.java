/*
 * A log record of id, createDate, request and target, all Strings with plain getters and setters;
 * createDate is kept as text, so parsing or ordering it is up to the caller.
 */
package com.bravimex.mcommerce.model;

/**
 * 同步日志。
 */
public class Logg {
	private String id;
	private String createDate;
	private String request;
	private String target;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
