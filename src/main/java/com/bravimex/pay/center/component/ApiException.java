/*
 * Checked exception that keeps a server error code alongside the message returned by getMessage.
 */
package com.bravimex.pay.center.component;

/**
 * 支付中心接口异常
 */
public class ApiException extends Exception {
	private final String code;

	public ApiException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
