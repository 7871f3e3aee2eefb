/*
 * A plain public-field holder for a status string plus an error code and message.
 */
package com.bravimex.pay.center.model;

public class PayResponse{
	// 判断客户端是否要启动微信或支付宝进行支付操作
	public String status;
	
	// 错误描述码
	public String errorCode;
	
	// 错误描述
	public String errorMsg;
}
