/*
 * Extends PayDetail with a single paymentPlatform field and adds no behavior.
 */
package com.bravimex.pay.center.model;

public class PayEntity extends PayDetail {
	
	// 判断客户端是否要启动微信或支付宝进行支付操作
	public String paymentPlatform;

}
