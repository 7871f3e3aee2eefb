/*
 * A plain public-field holder that pairs an order number with a pay method and a launch token.
 */
package com.bravimex.pay.center.model;

public class PayRequest{
	// 内部格式化的订单号
	public String orderNumber;
	
	// 如果为支付宝：ALIPAYPARA，
	// 如果为微信：WECHATPARA
	public String payMethod;
	
	// 支付服务器返回的临时TOKEN
	public String launchPay;
}
