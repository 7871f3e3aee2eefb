/*
 * Immutable error value. toString joins the code and the message, so code "E1" with message
 * "timeout" prints "E1:timeout".
 */
package com.bravimex.pay.center.component;

import java.io.Serializable;

/**
 * 支付错误: 错误码 + 提示信息 (null 表示成功)
 */
public class ApiError implements Serializable {
	private final String code;
	private final String message;

	public ApiError(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return code + ":" + message;
	}
}
