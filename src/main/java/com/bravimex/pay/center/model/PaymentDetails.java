/*
 * A plain holder that pairs a trade order string with a content string.
 */
package com.bravimex.pay.center.model;

public class PaymentDetails {
	public String tradeOrder;
	
	public String content;

}
