package com.bravimex.pay.center.model;

/**
 * imageId is an int resource ID, unlike the string fields around it.
 */
public class PaymentEntity {

	// 支付渠道
	public String payCode;
	
	// 支付渠道名称
	public String name;
	
	// 支付渠道详细信息
	public String helpUrl;
	
	// 支付渠道图标ID
	public int imageId;
	
}
