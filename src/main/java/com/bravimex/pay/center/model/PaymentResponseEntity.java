/*
 * An Entity subclass holding a service reply. ICBCActivity parses data as ICBCResponse JSON only
 * after success is true.
 */
package com.bravimex.pay.center.model;

import com.bravimex.pay.center.intf.entity.Entity;

public class PaymentResponseEntity extends Entity {
	
	// 请求是否成功
	public  boolean success;
	
	// 加密后支付所需數據
	public String data;
	
	// 错误描述码
	public String errorCode;
	
	// 错误描述
	public String errorMsg;
}
