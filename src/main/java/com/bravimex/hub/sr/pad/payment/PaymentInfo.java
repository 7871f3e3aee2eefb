/*
 * Holds the result of a payment request: a success flag, an order number and a payload.
 * SRApplyManager fills the last two only on success; the fields are set once in the constructor
 * and have no setters.
 */
package com.bravimex.hub.sr.pad.payment;

import java.io.Serializable;

/**
 *支付实体信息
 */
public class PaymentInfo implements Serializable {

	private boolean success;
	private String orderNumber;
	private String payload;
	
	public PaymentInfo(boolean success, String orderNumber, String payload) {
		this.success = success;
		this.orderNumber = orderNumber;
		this.payload = payload;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getPayload() {
		return payload;
	}
	
}
