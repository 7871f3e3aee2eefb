/*
 * Holds only a launchPay string and has no behavior.
 */
package com.bravimex.pay.center.model;

public class TradeInfo {
	// 判断客户端是否要启动微信或支付宝进行支付操作
	public String launchPay;

}
